package t3.utils;

/**
 * A boolean that can also be unset.
 */
public enum TriStateBoolean {
    TRUE,
    FALSE,
    UNDEFINED;

    /** TRUE, FALSE, or UNDEFINED for null. */
    public static TriStateBoolean fromBoolean(Boolean value) {
        return value == null ? UNDEFINED : value ? TRUE : FALSE;
    }

    /** The boolean, or null when undefined. */
    public Boolean toBoolean() {
        // Round-trips with fromBoolean: null, true and false come back unchanged.
        return this == UNDEFINED ? null : this == TRUE;
    }
}
