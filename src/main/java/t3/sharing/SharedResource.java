package t3.sharing;

import java.util.Objects;
import java.util.UUID;

import org.bson.Document;

/**
 * A resource being copied into a shared folder: a connection, SQL connection, task, saved query or
 * one of their folders, with its parent (null at the top) and its data as a document.
 */
public class SharedResource {

    private final UUID id;
    private UUID parentId;
    private String name;
    private final ShareTarget type;
    private final boolean container;
    private final Document data;

    public SharedResource(UUID id, UUID parentId, String name, ShareTarget type, boolean container, Document data) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.type = type;
        this.container = container;
        this.data = data;
    }

    public UUID getId() {
        return id;
    }

    public UUID getParentId() {
        return parentId;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShareTarget getType() {
        return type;
    }

    /** Folders merge with same-named sibling folders; resources never merge. */
    public boolean isMergeable() {
        // Only containers merge.
        return container;
    }

    public boolean matches(SharedResource other) {
        // Compares kind, container flag and name. Ids and parents are ignored.
        return type == other.type && container == other.container && Objects.equals(name, other.name);
    }

    /** The resource as the sharing service stores it. */
    public Document toDocument() {
        // The keys "id", "parentId", "kind", "name", "folder" and "data" are the ones
        // PathNode.shared reads back. A top-level resource has a null "parentId".
        return new Document("id", id.toString()).append("parentId", parentId == null ? null : parentId.toString())
                .append("kind", type.name()).append("name", name).append("folder", container).append("data", data);
    }
}
