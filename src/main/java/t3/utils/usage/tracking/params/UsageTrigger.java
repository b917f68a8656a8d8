package t3.utils.usage.tracking.params;

/** The control that started a recorded action. */
public enum UsageTrigger {
    /**
     * The only value. Its name is also what toString gives.
     */
    QUERIES_QUICK_EDIT_BUTTON
}
