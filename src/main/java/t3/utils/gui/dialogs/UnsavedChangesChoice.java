package t3.utils.gui.dialogs;

/**
 * Enum representing save query options in case of unsaved changes.
 *
 */
public enum UnsavedChangesChoice {
    SAVE_AS_QUERY,
    SAVE_AS_FILE,
    DO_NOT_SAVE, CANCEL;
}
