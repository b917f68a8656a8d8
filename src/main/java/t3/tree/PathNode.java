package t3.tree;

import java.util.UUID;

import app.utils.connman.ConnectionNode;
import t3.tree.content.ResourceHandle;

/**
 * A node of the connection tree. It carries its own record (ids, name, container flag), so it can
 * be placed before its content is loaded; once a connection is attached, the record is read from
 * the connection.
 */
public class PathNode implements ResourceHandle, NodeRecord {

    private String id;
    private String parentId;
    private String name;
    private boolean container;
    /** Hex ObjectId of the synced folder the node comes from; null for local nodes. */
    private final String folderId;
    private ConnectionNode content;

    public PathNode(ConnectionNode content) {
        this(content, null);
    }

    public PathNode(ConnectionNode content, String folderId) {
        this.folderId = folderId;
        attachNode(content);
    }

    /**
     * Makes the given connection the content of this node and copies its record.
     */
    public void attachNode(ConnectionNode node) {
        content = node;
        if (node != null) {
            id = node.getUuidString();
            parentId = toString(node.getParentUuid());
            name = node.getName();
            container = node.isGroup();
            node.setPathNode(this);
        }
    }

    private static String toString(UUID uuid) {
        return uuid == null ? null : uuid.toString();
    }

    public NodeRecord getInfo() {
        return this;
    }

    public NodeRecord getRecord() {
        return this;
    }

    @Override
    public String getId() {
        return content != null ? content.getUuidString() : id;
    }

    @Override
    public String getParentId() {
        return content != null ? toString(content.getParentUuid()) : parentId;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
        if (content != null) {
            content.setParentUuid(parentId == null ? null : UUID.fromString(parentId));
        }
    }

    @Override
    public boolean isContainer() {
        return content != null ? content.isGroup() : container;
    }

    @Override
    public UUID getUuid() {
        String value = getId();
        return value == null ? null : UUID.fromString(value);
    }

    public UUID getParentUuid() {
        String value = getParentId();
        return value == null ? null : UUID.fromString(value);
    }

    @Override
    public String getName() {
        return content != null ? content.getName() : name;
    }

    @Override
    public Object getContent() {
        return content;
    }

    public ConnectionNode getNode() {
        return content;
    }

    public ConnectionNode getConnectionNode() {
        return content;
    }

    public String getFolderId() {
        return folderId;
    }
}
