package t3.utils.document;

import com.thoughtworks.xstream.XStream;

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
        setDocument(replacement, document);
        children.set(children.indexOf(old), replacement);
    }

    /**
     * DocumentNode's type alias covers every subclass, so object and array nodes need their own
     * names to be read back as what they were.
     */
    public static void registerConverters(XStream xStream) {
        xStream.alias("fieldNode", FieldNode.class);
        xStream.alias("arrayField", ArrayField.class);
    }
}
