package t3.utils.model.ref;

/** A collection of a database, named by both names. */
public final class CollectionRef {

    private final String databaseName;
    private final String collectionName;

    private CollectionRef(String databaseName, String collectionName) {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
    }

    public static CollectionRef of(String databaseName, String collectionName) {
        return new CollectionRef(databaseName, collectionName);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public String toString() {
        return databaseName + "." + collectionName;
    }
}
