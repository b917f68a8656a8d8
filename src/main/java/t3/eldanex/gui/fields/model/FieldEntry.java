package t3.eldanex.gui.fields.model;

import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

/** A field of the change-type list: its path, its current type and its fallback value. */
public class FieldEntry {

    /**
     * The node is shared, not copied: changes made to it show in the path and child count read
     * here.
     */
    private final DocumentNode node;
    private final FieldType type;
    private final Object fallbackValue;

    public FieldEntry(DocumentNode node, FieldType type, Object fallbackValue) {
        this.node = node;
        this.type = type;
        this.fallbackValue = fallbackValue;
    }

    public String getDottedPath() {
        return node.getDottedPath();
    }

    public FieldType getType() {
        return type;
    }

    /** A field with embedded fields: changing it changes all of them. */
    public boolean isSynthetic() {
        // A node with no children counts as a plain field, whatever its type.
        return node.countChildren() > 0;
    }

    public Object getFallbackValue() {
        return fallbackValue;
    }

    public DocumentNode getNode() {
        return node;
    }
}
