package t3.tree.model;

import org.bson.types.ObjectId;

/** A node that can be named by a server-side ObjectId (null when it has none). */
public interface Identifiable {

    /**
     * Callers must expect null: not every node has a server-side id.
     */
    ObjectId getObjectId();
}
