package t3.utils.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node that holds other nodes: an object (FieldNode) or an array (ArrayField). Adding a child
 * makes this node its parent and hands it this node's document.
 */
public abstract class ContainerField extends DocumentNode {
    protected final List<DocumentNode> children = new ArrayList<>();

    protected ContainerField(String name, FieldType type) {
        super(name, type);
    }

    protected ContainerField(DocumentNode parent, String name, FieldType type) {
        super(parent, name, type);
    }

    protected void adopt(DocumentNode child) {
        child.setParent(this);
        setDocument(child, document);
        children.add(child);
    }

    /** Hands the document on to the node and everything below it. */
    static void setDocument(DocumentNode node, RootDocument document) {
        for (Object each : new PreOrderTraversal(node).preOrderTraversal(node)) {
            ((DocumentNode) each).document = document;
        }
    }

    @Override
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The first child with this name, or null. */
    @Override
    public DocumentNode getChild(String name) {
        for (DocumentNode child : children) {
            if (child.getName().equals(name))
                return child;
        }
        return null;
    }

    public boolean hasChild(String name) {
        return getChild(name) != null;
    }

    @Override
    public int countChildren() {
        return children.size();
    }

    /** A container that holds fields is a field of embedded fields, whose children are walked too. */
    @Override
    public boolean isSynthetic() {
        return !children.isEmpty();
    }

    /** A container is empty when it holds no child, whatever its value. */
    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }
}
