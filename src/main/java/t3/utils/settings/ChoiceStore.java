package t3.utils.settings;

/**
 * The answers the user asked to remember in "don't ask again" dialogs, by dialog id.
 */
public class ChoiceStore {

  /**
   * Keeps remembered answers apart from other settings keys: id "x" is stored as "choice.x".
   */
  private static final String PREFIX = "choice.";

  private final LicenseStore store;

  /**
   * Package-private: LicenseStore creates the single instance over itself.
   */
  ChoiceStore(LicenseStore store) {
    this.store = store;
  }

  /** The remembered button index, or -1 when nothing is remembered. */
  public int getChoice(String id) {
    return store.getInt(PREFIX + id, -1);
  }

  public void setChoice(String id, int choice) {
    store.put(PREFIX + id, choice);
  }
}
