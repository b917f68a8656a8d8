package t3.utils.events;

/** Events tracked apart from the usage events. */
public enum TrackedEvent {
    /**
     * Renaming or reordering constants changes their name() and ordinal() values.
     */
    QUERY_CODE_GENERATED,
    BULK_UPDATE,
    SEARCH_IN_EXECUTED
}
