package t3.utils.settings;

/** The user's settings, kept for the whole program. */
public class LicenseStore {

  private static final LicenseStore INSTANCE = new LicenseStore();

  private UuidRepresentation uuidRepresentation = UuidRepresentation.STANDARD;

  public static LicenseStore getInstance() {
    return INSTANCE;
  }

  public static LicenseStore instance() {
    return INSTANCE;
  }

  public static LicenseStore getSettings() {
    return INSTANCE;
  }

  public UuidRepresentation getUuidRepresentation() {
    return uuidRepresentation;
  }

  public void setUuidRepresentation(UuidRepresentation uuidRepresentation) {
    this.uuidRepresentation = uuidRepresentation;
  }
}
