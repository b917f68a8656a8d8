package t3.utils;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;

/**
 * Turns the deprecated DBPointer value into the DBRef it stands for.
 */
public final class DbPointerConverter {

    private DbPointerConverter() {
    }

    /** The namespace "db.collection" splits at its first dot; one without a dot names a collection only. */
    public static DBRef toDbRef(BsonDbPointer pointer) {
        String namespace = pointer.getNamespace();
        // Splits at the first dot only; e.g. "shop.orders.archive" gives database "shop" and
        // collection "orders.archive".
        int dot = namespace.indexOf('.');
        if (dot < 0)
            return new DBRef(namespace, pointer.getId());
        return new DBRef(namespace.substring(0, dot), namespace.substring(dot + 1), pointer.getId());
    }

    /**
     * Loads the definition of one index (by name) of a collection, over the open connection of the
     * saved connection with the given id; null when the connection is not open or there is no
     * such index.
     */
    public static t3.eldanex.gui.index.model.IndexModel convert(String connectionId, String database, String collection,
            String indexName) {
        app.utils.connman.Connection connection = app.eldanex.gui.AppWindow.services().connections()
                .getConnection(java.util.UUID.fromString(connectionId), false);
        if (connection == null)
            return null;
        for (org.bson.Document index : connection.getDatabase(database).getCollection(collection).listIndexes()) {
            // The first index with that name is returned.
            if (indexName.equals(index.getString("name")))
                return t3.eldanex.gui.index.model.IndexModel.fromIndex(index);
        }
        return null;
    }
}
