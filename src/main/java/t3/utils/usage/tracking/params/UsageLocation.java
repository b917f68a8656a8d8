package t3.utils.usage.tracking.params;

/** Where in the program a recorded action happened. */
public enum UsageLocation {
    /**
     * Declaration order fixes ordinal(). Appending values leaves existing ordinals unchanged.
     */
    BOOKMARK_MANAGER,
    COLLECTION_TAB,
    EXPORT_QUERY_TAB,
    INTELLI_SHELL,
    AGGREGATION_EDITOR,
    EXPORT_AGGREGATION_TAB,
    SQL_TAB
}
