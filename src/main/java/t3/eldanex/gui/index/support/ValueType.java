package t3.eldanex.gui.index.support;

import t3.utils.connman.version.ServerVersion;

/** The kinds of index key: the value a key field has in the index's key document. */
public enum ValueType {
    ASCENDING(1, "Ascending", 0),
    DESCENDING(-1, "Descending", 0),
    TEXT("text", "Text", 26),
    GEO_2DSPHERE("2dsphere", "2dsphere", 24),
    GEO_2D("2d", "2d", 0),
    HASHED("hashed", "Hashed", 24);

    private final Object value;
    private final String description;
    /** Major*10+minor of the first server version with the kind. */
    private final int since;

    ValueType(Object value, String description, int since) {
        this.value = value;
        this.description = description;
        this.since = since;
    }

    /** The kind of a key value, or null when the value is none of them or the server is too old for it. */
    public static ValueType fromValue(Object value, ServerVersion version) {
        // Integer kinds match any number by its sign, so 5 or 1.0 is Ascending and -7 Descending;
        // 0 or 0.5 matches neither. The other kinds match only an equal string.
        for (ValueType type : values()) {
            boolean same = type.value instanceof Integer
                    ? value instanceof Number && Integer.signum(((Number) value).intValue()) == (Integer) type.value
                    : type.value.equals(value);
            if (same) {
                // The version counts as major*10+minor, so server 2.4 gives 24: 2dsphere and
                // hashed are recognised, and text (26) gives null. Without a version every kind is
                // recognised.
                return version == null || version.getMajor() * 10 + version.getMinor() >= type.since ? type : null;
            }
        }
        return null;
    }

    public Object getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
