package t3.eldanex.gui.target;

/** The database and collection a saved query runs against. */
public class SavedQueryTarget {

    private final String database;
    private final String collection;

    public SavedQueryTarget(String database, String collection) {
        this.database = database;
        this.collection = collection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    /** The namespace "database.collection", or null while either part is blank. */
    public String getNamespace() {
        // Whitespace-only counts as blank. For example, "shop" and "orders" give "shop.orders",
        // while "shop" and " " give null.
        if (database == null || database.isBlank() || collection == null || collection.isBlank())
            return null;
        return database + "." + collection;
    }
}
