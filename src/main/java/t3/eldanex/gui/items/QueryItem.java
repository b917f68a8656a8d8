package t3.eldanex.gui.items;

import java.time.Instant;
import java.util.Objects;
import java.util.UUID;

import t3.eldanex.gui.target.SavedQueryTarget;
import t3.tree.ItemType;
import t3.tree.PathNode;

/**
 * A saved item (query, SQL query, aggregation, script or folder) of the item repository. The
 * folder id is the folder the item is stored in; the owner id is the folder it is to be saved to
 * (the two differ while an edit moves the item).
 */
public abstract class QueryItem {

    /**
     * Each new item gets a random id. The repository sets the stored id when reading or replacing.
     */
    private UUID id = UUID.randomUUID();
    private String name = "";
    private UUID folderId;
    private UUID ownerId;
    private String database;
    private String collectionName;
    private String sharedFolderId;
    private Instant timestamp;
    /**
     * created and repository are set by the repository only, through package access.
     */
    Instant created;
    ItemRepository repository;

    protected QueryItem(Instant timestamp) {
        this.timestamp = timestamp;
    }

    public abstract ItemType getKind();

    /** The item's content as stored (query JSON, SQL text, pipeline text, script). */
    public abstract String getContent();

    /** Brings the content into its stored form, so equal content compares equal. */
    public abstract void normalize();

    public UUID getId() {
        return id;
    }

    void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getFolderId() {
        return folderId;
    }

    public void setFolderId(UUID folderId) {
        this.folderId = folderId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId == null ? null : UUID.fromString(ownerId);
    }

    public String getDatabase() {
        return database;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setTarget(String database, String collectionName) {
        this.database = database;
        this.collectionName = collectionName;
    }

    public void setTarget(SavedQueryTarget target) {
        setTarget(target.getDatabase(), target.getCollection());
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    /** When the item was first saved; the timestamp is its last modification. */
    public Instant getCreatedOn() {
        // An item saved without a creation time reports its timestamp.
        return created != null ? created : timestamp;
    }

    /** Hex id of the shared folder the item belongs to; null for the user's own items. */
    public String getSharedFolderId() {
        return sharedFolderId;
    }

    public void setSharedFolderId(String sharedFolderId) {
        this.sharedFolderId = sharedFolderId;
    }

    public boolean isContainer() {
        return false;
    }

    /** The item's node in the saved-items tree. */
    public PathNode getParent() {
        // The node's parent is the folder the item is stored in, not its owner.
        return new PathNode(id.toString(), folderId == null ? null : folderId.toString(), name, isContainer(),
                sharedFolderId);
    }

    public ItemRepository repository() {
        // Items not read or saved through a repository use the shared instance.
        return repository != null ? repository : ItemRepository.getInstance();
    }

    /** Stored items can be deleted. */
    public boolean isDeletable() {
        // Deletable only while the repository holds an item with this id.
        return repository().get(id) != null;
    }

    /** A detached copy with the same id, placement and content. */
    public QueryItem copy() {
        // A round trip through the stored form gives a new object with the same id and repository.
        // Editing it leaves the stored item alone.
        QueryItem copy = ItemRepository.fromDocument(ItemRepository.toDocument(this));
        copy.repository = repository;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        // Id, timestamps and storage folder don't count, so the same query saved under two ids is
        // equal.
        return obj instanceof QueryItem && equalsPlacement((QueryItem) obj)
                && Objects.equals(getContent(), ((QueryItem) obj).getContent());
    }

    /** Same kind, name, destination folder and target. */
    protected boolean equalsPlacement(QueryItem other) {
        // The owner id, not the folder id, is compared, so an item being moved compares by its
        // destination.
        return getKind() == other.getKind() && Objects.equals(name, other.name)
                && Objects.equals(ownerId, other.ownerId) && Objects.equals(database, other.database)
                && Objects.equals(collectionName, other.collectionName);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields equals compares, so equal items hash equally.
        return Objects.hash(getKind(), name, ownerId);
    }
}
