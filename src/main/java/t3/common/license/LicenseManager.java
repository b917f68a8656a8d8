package t3.common.license;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

import t3.common.licensing.License;
import t3.utils.LicenseFiles;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.settings.LicenseStore;

/**
 * A lazily created singleton that always returns the same FreeLicense instance. An instance of its
 * own also reads, stores and removes an imported licence key.
 */
public class LicenseManager
{
  private static LicenseManager instance;

  private final FreeLicense freeLicense;

  public LicenseManager() {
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

  /** The key format this version reads; the first marker of a newer key names a higher one. */
  private static final int KEY_FORMAT = 1;
  private static final Pattern FORMAT = Pattern.compile("\\bv(\\d+)\\b", Pattern.CASE_INSENSITIVE);

  /**
   * Reads a licence key (see LicenseKeyDecoder): its text between a first and a last "---" marker
   * line. A key of a newer format is refused with an IllegalArgumentException. A key whose markers
   * are missing, or whose signature cannot be verified, is refused with a SecurityException: this
   * build holds no key to verify a licence signature with, so no key is accepted.
   */
  public License parse(String key) {
    String[] lines = key.split("\n");
    if (lines.length < 3 || !lines[0].startsWith("---") || !lines[lines.length - 1].startsWith("---")) {
      throw new SecurityException("The license key is incomplete: a --- marker is missing");
    }
    if (isNewerLicenseKey(key)) {
      throw new IllegalArgumentException("The license key has a newer format than " + KEY_FORMAT);
    }
    throw new SecurityException("The license key's signature cannot be verified");
  }

  /** True when the key's first marker line names a format newer than this version reads. */
  public boolean isNewerLicenseKey(String key) {
    String first = key.split("\n", 2)[0];
    Matcher format = FORMAT.matcher(first);
    return first.startsWith("---") && format.find() && Integer.parseInt(format.group(1)) > KEY_FORMAT;
  }

  /** Forgets the imported key licence: the held licence, the stored key and the licence file. */
  public void reset() {
    LicenseRegistry.getLicenseHolder().setProLicense(null);
    LicenseStore.getInstance().setLicenseKey(null);
    if (LicenseFiles.getLicenseFile() != null && LicenseStore.getInstance().canDelete()) {
      try {
        Files.delete(LicenseFiles.getLicenseFile());
      } catch (IOException e) {
        Logger.warn(e, "The licence file could not be deleted");
      }
    }
  }

  /** Keeps the key in the settings and in the licence file. */
  public void store(String key) {
    LicenseStore.getInstance().setLicenseKey(key);
    LicenseStore.getInstance().save();
    try {
      Files.writeString(LicenseFiles.resolve("license.key"), key);
    } catch (IOException e) {
      Logger.warn(e, "The licence file could not be written");
    }
  }
}
