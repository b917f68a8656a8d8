package t3.tree;

import java.util.UUID;

import org.bson.types.ObjectId;

import app.utils.connman.ConnectionNode;
import t3.tree.content.ResourceHandle;
import t3.tree.model.Identifiable;

/**
 * A node of the connection tree. It carries its own record (ids, name, container flag), so it can
 * be placed before its content is loaded; once a connection is attached, the record is read from
 * the connection.
 */
public class PathNode implements ResourceHandle, NodeRecord, Identifiable {

    /**
     * These four fields answer the getters only while no connection is attached.
     */
    private String id;
    private String parentId;
    private String name;
    private boolean container;
    /** Hex ObjectId of the synced folder the node comes from; null for local nodes. */
    private final String folderId;
    private ConnectionNode content;

    public PathNode(ConnectionNode content) {
        // Without a folder id the node counts as personal, a local node.
        this(content, null);
    }

    public PathNode(ConnectionNode content, String folderId) {
        this.folderId = folderId;
        // Attaching null leaves the record fields null, giving a node without id or name.
        attachNode(content);
    }

    /** A node that only carries its record, such as a saved query or a folder of saved queries. */
    public PathNode(String id, String parentId, String name, boolean container, String folderId) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.container = container;
        this.folderId = folderId;
    }

    /**
     * Makes the given connection the content of this node and copies its record.
     */
    public void attachNode(ConnectionNode node) {
        // Content is replaced even by null; the record then keeps the last copied values, and the
        // getters fall back to them.
        content = node;
        if (node != null) {
            id = node.getUuidString();
            parentId = toString(node.getParentUuid());
            name = node.getName();
            container = node.isGroup();
            // Links the connection back to this node; NodeOrdering.order relies on that link.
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
        // An attached connection wins over the stored record, so its later changes show without
        // copying again.
        return content != null ? content.getUuidString() : id;
    }

    @Override
    public String getParentId() {
        return content != null ? toString(content.getParentUuid()) : parentId;
    }

    @Override
    public void setParentId(String parentId) {
        // The stored value is updated too, so it stays right after the connection is detached.
        this.parentId = parentId;
        if (content != null) {
            // A parent id not in UUID form makes UUID.fromString throw IllegalArgumentException.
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
        // Throws IllegalArgumentException when the id is not in UUID form; null gives null.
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

    /** True for nodes of the user's own, unsynced resources. */
    public boolean isPersonal() {
        return folderId == null;
    }

    public UUID getNodeId() {
        return getUuid();
    }

    /**
     * @return true for a folder of the local tree (synced folders do not take imports)
     */
    public boolean isImportTarget() {
        // A connection, not a group, is never a target; synced folders are excluded too.
        return isContainer() && folderId == null;
    }

    /**
     * @return the hex id of the synced folder the node comes from, or null for a local node
     */
    public String getSharedFolderId() {
        return folderId;
    }

    /** The synced folder's id, or null for a personal node. */
    @Override
    public ObjectId getObjectId() {
        // A folder id that is not a valid hex ObjectId gives null, not an exception.
        return folderId != null && ObjectId.isValid(folderId) ? new ObjectId(folderId) : null;
    }

    /** The node of the folder this node sits in, as far as this node's record knows it. */
    public PathNode getOwner() {
        // A new record-only container each call, with no name and no parent of its own; compare
        // owners by getId.
        return new PathNode(getParentId(), null, null, true, folderId);
    }

    public String toIdString() {
        return getId();
    }

    /**
     * @return this node when it comes from a synced folder (it is linked to the folder's copy), or
     *         null
     */
    public PathNode getLinkedNode() {
        // Synced nodes are their own linked node; local nodes have none.
        return folderId == null ? null : this;
    }
}
