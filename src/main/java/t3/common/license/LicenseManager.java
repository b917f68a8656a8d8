package t3.common.license;

import t3.common.licensing.License;

/**
 * A lazily created singleton that always returns the same FreeLicense instance.
 */
public class LicenseManager
{
  private static LicenseManager instance;

  private final FreeLicense freeLicense;

  private LicenseManager() {
    this.freeLicense = new FreeLicense(this);
  }

  /**
   * The null check is not synchronized, so two threads calling this at the same time could each
   * create an instance.
   */
  public static LicenseManager getInstance(){
    if(instance == null) {
        instance = new LicenseManager();
    }
    return instance;
  }

  public License getLicense() {
      return freeLicense;
  }
}
