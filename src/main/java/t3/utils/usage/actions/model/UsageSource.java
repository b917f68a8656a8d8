package t3.utils.usage.actions.model;

/** The view a recorded action came from. */
public enum UsageSource {
    /**
     * The only value. Its name is also what toString gives.
     */
    MY_RESOURCES
}
