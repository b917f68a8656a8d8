package t3.eldanex.gui.sql;

/** The resource type of saved sql items. */
public final class QueryType {

    private QueryType() {
    }

    public static String getTypeId() {
        // Every call returns the same fixed id.
        return "sql";
    }
}
