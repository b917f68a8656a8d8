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

  private final ChoiceStore choiceStore = new ChoiceStore();

  /** The answers the user asked message dialogs to remember ("Remember my choice"). */
  public ChoiceStore getChoiceStore() {
    return choiceStore;
  }

  /** Remembered dialog answers: button index by dialog id. */
  public static class ChoiceStore {
    private final java.util.Map<String, Integer> choices = new java.util.HashMap<>();

    /** The remembered button index, or -1 when none is remembered. */
    public synchronized int getChoice(String id) {
      return choices.getOrDefault(id, -1);
    }

    public synchronized void setChoice(String id, int choice) {
      choices.put(id, choice);
    }
  }
}
