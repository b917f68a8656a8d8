package t3.utils.document;

import java.util.List;

/**
 * An array node; its elements are named by their index ("0", "1", ...).
 */
public class ArrayField extends ContainerField {

    public ArrayField(String name) {
        super(name, FieldType.ARRAY);
    }

    public void addElement(DocumentNode element) {
        adopt(element);
        element.arrayField = this;
    }

    public List<DocumentNode> getElements() {
        return getChildren();
    }

    public List<DocumentNode> getItems() {
        return getChildren();
    }

    public DocumentNode getElement(String name) {
        return getChild(name);
    }
}
