/*
 * Holds the connection, database and collection a query targets, plus its find filter. toMap turns
 * these into simple values for saving, with the connection id and the filter as strings and the
 * keys in a fixed order.
 */
package t3.utils.query;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;

/**
 * A query on one collection of a connection: a find filter, kept as a map for saving.
 */
public abstract class Query {

    private final UUID connectionId;
    private final String database;
    private final String collection;
    /**
     * Starts as an empty Document, and setFilter turns null into an empty one, so getFilter and
     * toMap never see null.
     */
    private Document filter = new Document();

    protected Query(UUID connectionId, String database, String collection) {
        this.connectionId = connectionId;
        this.database = database;
        this.collection = collection;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public Document getFilter() {
        return filter;
    }

    public void setFilter(Document filter) {
        this.filter = filter == null ? new Document() : filter;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // A missing connection id is stored as a null entry rather than left out, so the map
        // always has the same four keys.
        map.put("connectionId", connectionId == null ? null : connectionId.toString());
        map.put("database", database);
        map.put("collection", collection);
        // The filter is saved as its JSON text rather than as a nested Document.
        map.put("filter", filter.toJson());
        return map;
    }
}
