package t3.utils.export;

/**
 * How an export unit's target path follows a change of its source.
 */
public enum TargetPathUpdatePolicy {
    /** Update the path, and ask again next time. */
    ASK_NEXT_TIME,
    /** Keep the path, and ask again next time. */
    SKIP_ASK_NEXT_TIME,
    /**
     * Set by AlwaysUpdateListener, which also clears askAgain.
     */
    ALWAYS,
    NEVER
}
