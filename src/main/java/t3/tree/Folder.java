/*
 * Equality and hashing use only the ObjectId. Two instances with the same id but different names
 * therefore act as one key, as in FolderSyncTarget's folder map.
 */
package t3.tree;

import java.util.Objects;

import org.bson.types.ObjectId;

/**
 * A synced folder, identified by its ObjectId.
 */
public class Folder {

    private final ObjectId objectId;
    private final String name;

    public Folder(ObjectId objectId, String name) {
        this.objectId = objectId;
        this.name = name;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Two folders that both have a null ObjectId compare equal.
        return o instanceof Folder f && Objects.equals(objectId, f.objectId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(objectId);
    }
}
