package t3.utils.query.saved.manage;

/** The answer to "change this shared item?". */
public enum OverwriteChoice {
    /**
     * Returned by confirmEdit when the user does not confirm saving to a shared folder.
     */
    CANCEL,
    PROCEED
}
