package t3.utils.nodes;

import t3.utils.tree.DataNode;

/**
 * A collection in the navigator, with its indexes folder.
 */
public class CollectionNode extends DataNode {

    public static final String INDEXES = "Indexes";

    private final DatabaseNode database;
    /**
     * Each collection has exactly one indexes folder, made together with it.
     */
    private final IndexesNode indexes = new IndexesNode(this, INDEXES);

    public CollectionNode(DatabaseNode database, String name) {
        super(name);
        this.database = database;
    }

    public DatabaseNode getDatabase() {
        return database;
    }

    public String getName() {
        return getModel().name;
    }

    /**
     * @return the folder of indexes with the given name, or null.
     */
    public IndexesNode findIndexes(String name) {
        // Only the name "Indexes" matches; any other name, null included, gives null.
        return INDEXES.equals(name) ? indexes : null;
    }
}
