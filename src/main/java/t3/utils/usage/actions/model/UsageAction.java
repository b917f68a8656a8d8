package t3.utils.usage.actions.model;

/** The menu entry or button of a recorded action. */
public enum UsageAction {
    /**
     * The only value. Its name is also what toString gives.
     */
    NEW_QUERY_CONTEXT_MENU
}
