/*
 * Holds one side of a comparison as five strings and converts it to and from a plain map, so it
 * can be stored and read back through fromStoredMap or fromMap. The constructor turns a null or
 * blank filter or projection into "{}", so a side built there always has both. The connection
 * string is kept exactly as given, and getConnectionId reads it as a UUID only when it parses as
 * one. Equality and hashing use all five fields, while toString shows only the database and
 * collection.
 */
package app.compare;

import com.thoughtworks.xstream.XStream;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * One side of a comparison: the connection (by its id), database, collection, filter and
 * projection.
 */
public class CollectionConfig
{
    private final String connection;
    private final String collection;
    private final String database;
    private String filter;
    private String projection;

    /**
     * @param connection the saved connection's id (or its address, where only that is known)
     */
    public CollectionConfig(String connection, String collection, String database, String filter, String projection)
    {
        this.connection = connection;
        this.collection = collection;
        this.database = database;
        // A null or blank filter becomes "{}", so "  " gives "{}". Any other value is kept
        // untrimmed; the projection below follows the same rule.
        this.filter = filter == null || filter.isBlank() ? "{}" : filter;
        this.projection = projection == null || projection.isBlank() ? "{}" : projection;
    }

    /** Reads the map written by toMap, with the connection id given apart from it. */
    public static CollectionConfig fromMap(Map map, UUID connectionId)
    {
        // A given connection id wins over the map's "connection" entry, and the stored string is
        // used only when the id is null. Missing keys give null fields, except filter and
        // projection, which the constructor turns into "{}".
        return new CollectionConfig(connectionId == null ? (String) map.get("connection") : connectionId.toString(),
                (String) map.get("collection"), (String) map.get("database"),
                (String) map.get("filter"), (String) map.get("projection"));
    }

    public static CollectionConfig fromStoredMap(Map map)
    {
        return fromMap(map, null);
    }

    public Map toMap()
    {
        // LinkedHashMap keeps the keys in the order they are put here.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("connection", connection);
        map.put("database", database);
        map.put("collection", collection);
        map.put("filter", filter);
        map.put("projection", projection);
        return map;
    }

    /** The connection's id, or null when this side names the connection otherwise. */
    public UUID getConnectionId()
    {
        try
        {
            // UUID.fromString throws IllegalArgumentException for a string that is not a UUID,
            // such as an address. The catch below turns that into null too.
            return connection == null ? null : UUID.fromString(connection);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public String getConnection()
    {
        return connection;
    }

    public String getDatabase()
    {
        return database;
    }

    public String getDatabaseName()
    {
        return database;
    }

    public String getPrimaryName()
    {
        return database;
    }

    public String getCollection()
    {
        return collection;
    }

    public String getCollectionName()
    {
        return collection;
    }

    public String getSecondaryName()
    {
        return collection;
    }

    public String getName()
    {
        return collection;
    }

    public String getFilter()
    {
        return filter;
    }

    public String getQuery()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public String getProjection()
    {
        return projection;
    }

    public void setProjection(String projection)
    {
        this.projection = projection;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof CollectionConfig)) return false;
        CollectionConfig that = (CollectionConfig) o;
        // Filter and projection take part, so two sides on the same collection with different
        // filters are not equal.
        return Objects.equals(connection, that.connection) && Objects.equals(database, that.database)
                && Objects.equals(collection, that.collection) && Objects.equals(filter, that.filter)
                && Objects.equals(projection, that.projection);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(connection, database, collection, filter, projection);
    }

    @Override
    public String toString()
    {
        return database + "." + collection;
    }

    public static void registerConverters(XStream stream)
    {
        // Sets the element name XStream uses for this class when writing and reading XML.
        stream.alias("collectionConfig", CollectionConfig.class);
    }
}
