package t3.utils.query.saved.manage;

/** Outcome of saving, editing or deleting a saved item. */
public enum SaveStatus {
    BOOKMARK_SAVED,
    BOOKMARK_UPDATED,
    BOOKMARK_NOT_SAVED,
    BOOKMARK_DELETED;

    /**
     * Only the two success states count; NOT_SAVED and DELETED are both false.
     */
    public boolean isSaved() {
        return this == BOOKMARK_SAVED || this == BOOKMARK_UPDATED;
    }
}
