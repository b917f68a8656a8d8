package t3.utils.nodes;

import java.util.List;

import app.utils.connman.Connection;
import t3.utils.tree.DataNode;

/**
 * A database of a connection in the navigator. Its collections are listed when first needed and
 * again after {@link #refresh()}.
 */
public class DatabaseNode extends DataNode {

    private final Connection connection;
    private List<CollectionNode> collections;

    public DatabaseNode(Connection connection, String name) {
        super(name);
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getName() {
        return getModel().name;
    }

    /**
     * Synchronized with refresh; the list stays cached until refresh clears it.
     */
    public synchronized List<CollectionNode> getCollections() {
        if (collections == null) {
            // toList gives an unmodifiable list.
            collections = connection.getCollectionNames(getName(), false, true).stream()
                    .map(name -> new CollectionNode(this, name)).toList();
        }
        return collections;
    }

    /**
     * @return the collection with the given name, or null.
     */
    public CollectionNode findCollection(String name) {
        // Lists the collections first if that has not happened yet, and returns the first one with
        // the name.
        return getCollections().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    public synchronized void refresh() {
        // The next getCollections lists the collections again and makes new nodes, so nodes held
        // from before are no longer in the list.
        collections = null;
    }
}
