package t3.eldanex.gui.fields;

import app.utils.connman.Connection;

/** A collection of another connection that fields can be linked to, with the user it is read as. */
public class RelatedCollection {

    private final Connection connection;
    private final String database;
    private final String collection;

    public RelatedCollection(Connection connection, String database, String collection) {
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    /** The user of the connection, or null when it connects without credentials. */
    public Object getCredentials() {
        return connection.getUser();
    }

    public String getUser() {
        // Null when the connection has no user, the same case in which getCredentials gives null.
        return connection.getUser() == null ? null : connection.getUser().getName();
    }

    public String getHost() {
        // Only the first server's host is given; an empty server list makes get(0) throw.
        return connection.getSettings().getSettings().getServers().get(0).getHost();
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    @Override
    public String toString() {
        // For example "shop.orders".
        return database + "." + collection;
    }
}
