/*
 * Holds a folder's ObjectId, set at construction and only readable afterwards.
 */
package t3.model;

import org.bson.types.ObjectId;

/** A shared folder's id. */
public class FolderInfo {

    private final ObjectId id;

    public FolderInfo(ObjectId id) {
        this.id = id;
    }

    public ObjectId getId() {
        return id;
    }
}
