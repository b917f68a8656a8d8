package t3.utils.nodes;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.tree.DataNode;

/**
 * The folder of a collection's indexes in the navigator.
 */
public class IndexesNode extends DataNode {

    private final CollectionNode collection;

    public IndexesNode(CollectionNode collection, String name) {
        super(name);
        this.collection = collection;
    }

    public CollectionNode getCollection() {
        return collection;
    }

    /**
     * @return the index definitions, as the server lists them.
     */
    public List<Document> getIndexes() {
        // Asks the server on every call; nothing is cached.
        DatabaseNode database = collection.getDatabase();
        // into reads the whole cursor into the list.
        return database.getConnection().getDatabase(database.getName()).getCollection(collection.getName())
                .listIndexes().into(new ArrayList<>());
    }
}
