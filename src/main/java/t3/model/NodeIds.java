package t3.model;

import app.utils.connman.ConnectionNode;

/**
 * The ids tree viewers and saved window states use for connection entries.
 */
public final class NodeIds {

    public static String idOf(ConnectionNode node) {
        // The same string as the node's uuid, so the id is exactly as stable as that uuid.
        return node.getUuidString();
    }

    private NodeIds() {}
}
