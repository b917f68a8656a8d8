package app.eldanex.gui;

/**
 * What a tab or header shows documents from.
 */
public enum ContainerKind {
    COLLECTION,
    COLLECTION_MODIFIABLE,
    /**
     * A new kind here needs handling wherever callers switch on these constants.
     */
    VIEW
}
