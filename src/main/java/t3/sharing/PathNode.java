package t3.sharing;

import java.util.Objects;
import java.util.UUID;

import org.bson.Document;
import org.bson.types.ObjectId;

import app.sharing.folders.SavedQueryItem;
import app.sharing.folders.TreeElement;

/**
 * A resource node of the saved-items index: the user's own (no ObjectId) or one of a shared folder
 * (with the ObjectId the sharing service gave it). Its query holds the tree keys.
 */
public class PathNode {

    private final ObjectId id;
    private final String folderId;
    private final String name;
    private final Query query;
    private final Document data;

    /** The keys that place a node in its tree. */
    public static final class Query {
        private final Object key;
        private final Object parentKey;
        private final boolean leaf;

        Query(Object key, Object parentKey, boolean leaf) {
            this.key = key;
            this.parentKey = parentKey;
            this.leaf = leaf;
        }

        public Object getKey() {
            return key;
        }

        public Object getParentKey() {
            return parentKey;
        }

        public boolean isLeaf() {
            return leaf;
        }
    }

    private PathNode(ObjectId id, String folderId, String name, Query query, Document data) {
        this.id = id;
        this.folderId = folderId;
        this.name = name;
        this.query = query;
        this.data = data;
    }

    /**
     * Own nodes have no ObjectId and no folder id. Containers are never leaves.
     */
    public static PathNode local(UUID key, UUID parentKey, String name, boolean container, Document data) {
        return new PathNode(null, null, name, new Query(key, parentKey, !container), data);
    }

    /** A resource of a shared folder as the service returns it (see SharedResource.toDocument). */
    public static PathNode shared(String folderId, Document resource) {
        // A null "parentId" means the top of the folder. Ids that are not UUID strings make
        // UUID.fromString throw. A missing "folder" flag makes the node a leaf.
        Object parent = resource.getString("parentId") == null ? null : UUID.fromString(resource.getString("parentId"));
        return new PathNode(new ObjectId(resource.getString("_id")), folderId, resource.getString("name"),
                new Query(UUID.fromString(resource.getString("id")), parent, !Boolean.TRUE.equals(resource.getBoolean("folder"))),
                new Document(resource.get("data", Document.class)).append("target", resource.getString("kind")));
    }

    /** The root node of a shared folder. */
    public static PathNode folder(SharedFolder folder) {
        // The root's key is the folder's hex id rather than a UUID, and it has no parent.
        String hex = folder.getId().toHexString();
        return new PathNode(folder.getId(), hex, folder.getName(), new Query(hex, null, false), new Document());
    }

    public ObjectId getId() {
        return id;
    }

    /** Hex id of the shared folder, null for the user's own nodes. */
    public String getFolderId() {
        return folderId;
    }

    public String getName() {
        return name;
    }

    public Query getQuery() {
        return query;
    }

    /** The resource's content (kind, content, database, collection). */
    public Document getData() {
        return data;
    }

    /**
     * The parent must be a TreeElement, or the cast throws.
     */
    public TreeElement createItem(Object parent) {
        return new SavedQueryItem((TreeElement) parent, this);
    }

    @Override
    public boolean equals(Object obj) {
        // Nodes are equal by tree key and folder id only. The same key in another folder, or among
        // the user's own nodes, is a different node. Name, ObjectId and data are ignored, and
        // hashCode uses the same two fields.
        return obj instanceof PathNode && Objects.equals(((PathNode) obj).query.key, query.key)
                && Objects.equals(((PathNode) obj).folderId, folderId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(query.key, folderId);
    }
}
