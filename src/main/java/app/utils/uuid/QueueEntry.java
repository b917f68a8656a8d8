package app.utils.uuid;

import t3.utils.document.ContainerField;
import t3.utils.document.DocumentNode;

/**
 *
 * An auxiliary class that stores the necessary info to process the current Bson element (sub sequently:
 * fieldName, parentname, etc).
 */
class QueueEntry {
    /**
     * Used when the child node is already known.
     */
    QueueEntry(ContainerField parent, Object parentContainer, String key, DocumentNode field) {
        this.parentField = parent;
        this.parentContainer = parentContainer;
        this.key = key;
        this.field = field;
    }

    /**
     * Used when the child is found later by its key; field stays null.
     */
    QueueEntry(ContainerField parent, Object parentContainer, String key) {
        this.parentField = parent;
        this.parentContainer = parentContainer;
        this.key = key;
    }
    /**
     * parentField is the tree node being built or read, and parentContainer is the matching
     * Document or List.
     */
    ContainerField parentField;
    Object parentContainer;
    String key;
    DocumentNode field;
}
