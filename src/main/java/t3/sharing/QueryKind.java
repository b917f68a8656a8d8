package t3.sharing;

import t3.tree.ItemType;

/** The query language of a saved query, i.e. the editor it belongs to. */
public enum QueryKind {
    COLLECTION,
    SCRIPT,
    AGGREGATION,
    SQL;

    /** The query kind of a saved item's type; null for folders. */
    public static QueryKind of(ItemType type) {
        // The switch has no default, so every ItemType must be listed here or this fails to
        // compile.
        return switch (type) {
            case QUERY -> COLLECTION;
            case APP_CONTEXT -> SCRIPT;
            case AGGREGATION -> AGGREGATION;
            case SQL_QUERY -> SQL;
            case FOLDER -> null;
        };
    }
}
