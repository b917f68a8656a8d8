package app.sharing.folders;

import org.bson.Document;

import app.utils.connman.ConnectionNode;
import app.utils.connman.ConnectionType;
import t3.sharing.PathNode;
import t3.sharing.ShareTarget;

/**
 * The connections of one kind: the user's own (from the connection source) or those copied into
 * the shared folder above it.
 */
public abstract class ConnectionsFolderBase extends FolderBase {

    private final ConnectionType type;

    protected ConnectionsFolderBase(ParentNode parent, ConnectionType type) {
        super(parent);
        this.type = type;
    }

    /** SQL connections come from the source whose store key is "sql". */
    private boolean isSql() {
        // Any other store key is handled as MongoDB.
        return "sql".equals(type.getStoreKey());
    }

    private ShareTarget getTarget() {
        return isSql() ? ShareTarget.SQL_CONNECTION : ShareTarget.MONGODB_CONNECTION;
    }

    private TreeElement createItem(PathNode node) {
        return isSql() ? new SqlConnectionItem(this, node) : new MongoConnectionItem(this, node);
    }

    @Override
    public void refresh() {
        // Both maps are rebuilt from scratch, so a refresh drops items that no longer exist.
        itemsByNode.clear();
        visibleItems.clear();
        // Own connections become local nodes with no parent, no container flag and empty data.
        if (isOwnedByMe()) {
            for (ConnectionNode node : type.getConnections())
                add(PathNode.local(node.getUuid(), null, node.getName(), false, new Document()));
        } else if (getParent() instanceof SharedFolderItem) {
            for (PathNode node : ((SharedFolderItem) getParent()).getResources(getTarget()))
                add(node);
        }
    }

    private void add(PathNode node) {
        TreeElement item = createItem(node);
        itemsByNode.put(node, item);
        // Every added item is also visible, so both maps hold the same entries after a refresh.
        visibleItems.put(node, item);
    }

    public int getConnectionCount() {
        // Counts every item, whether or not it is visible.
        return itemsByNode.size();
    }
}
