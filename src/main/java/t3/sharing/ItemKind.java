package t3.sharing;

/** The kinds of items a folder tree shows. */
public enum ItemKind {
    /**
     * This is the only constant, so a switch over ItemKind has just this case.
     */
    BOOKMARK
}
