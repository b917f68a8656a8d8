package t3.utils.connman;

import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;

/**
 * A saved connection together with its open client: the result of connecting from the connection
 * manager.
 */
public class ClientConnection {

    /**
     * node is the saved entry, and connection is the open client made for it.
     */
    private final MongoConnection node;
    private final Connection connection;
    /**
     * The read-only choice made for this connect.
     */
    private final boolean readOnly;

    public ClientConnection(MongoConnection node, Connection connection, boolean readOnly) {
        this.node = node;
        this.connection = connection;
        this.readOnly = readOnly;
    }

    public MongoConnection getNode() {
        return node;
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
