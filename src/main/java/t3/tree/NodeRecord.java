package t3.tree;

/**
 * The stored record of a tree node: ids in their string form, the parent id and the container
 * flag. It can be read and re-parented before the node's content is loaded.
 */
public interface NodeRecord {

    String getId();

    String getParentId();

    void setParentId(String parentId);

    boolean isContainer();

    /**
     * Ids stay in string form here; no UUID parsing happens.
     */
    default String getUuidString() {
        return getId();
    }

    default String getParentIdString() {
        return getParentId();
    }
}
