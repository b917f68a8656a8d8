package t3.tree;

/** The kinds of saved items; the label names the kind in dialog titles and fields. */
public enum ItemType {
    QUERY("Query"),
    SQL_QUERY("SQL query"),
    AGGREGATION("Aggregation"),
    APP_CONTEXT("Script"),
    FOLDER("Folder");

    private final String label;

    ItemType(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    @Override
    public String toString() {
        // Lowercases the label, so SQL_QUERY prints as "sql query"; use label() where capitals
        // matter.
        return label.toLowerCase();
    }
}
