/*
 * A navigator tree node for a connection, labelled with the connection's display name.
 */
package t3.utils.tree;

import app.utils.connman.Connection;

/**
 * An open connection in the navigator tree.
 */
public class ConnectionNode extends DataNode {

    private final Connection connection;

    public ConnectionNode(Connection connection) {
        super(connection.getDisplayName());
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
