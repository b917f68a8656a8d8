/*
 * Holds, without change, the three names that locate a collection's indexes folder: the database,
 * the collection and the folder.
 */
package t3.utils.nodes;

/**
 * Names the indexes folder of a collection: database, collection and folder name.
 */
public class IndexPath {

    private final String databaseName;
    private final String collectionName;
    private final String indexesName;

    /**
     * The names are kept as given, with no checks, so null values are stored as they are.
     */
    public IndexPath(String databaseName, String collectionName, String indexesName) {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.indexesName = indexesName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getIndexesName() {
        return indexesName;
    }
}
