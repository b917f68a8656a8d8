package t3.utils.document;

/**
 * An object node: named children in their order.
 */
public class FieldNode extends ContainerField {

    public FieldNode(String name) {
        super(name, FieldType.OBJECT);
    }

    public FieldNode(FieldNode parent, String name, FieldType type) {
        super(parent, name, type);
    }

    public void addChild(DocumentNode child) {
        adopt(child);
    }

    /** Puts the replacement at the place of the old child. */
    public void replaceChild(DocumentNode old, DocumentNode replacement) {
        replacement.setParent(this);
        setDocument(replacement, bMt);
        children.set(children.indexOf(old), replacement);
    }
}
