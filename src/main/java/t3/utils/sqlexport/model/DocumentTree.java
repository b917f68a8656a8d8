package t3.utils.sqlexport.model;

/**
 * A field of a collection's documents with its sub-fields; the root is named after the
 * collection.
 */
public class DocumentTree {
    private final DocumentTree parent;
    private final String name;
    private final DocumentTreeNodes children;

    public DocumentTree(DocumentTree parent, String name, DocumentTreeNodes children) {
        this.parent = parent;
        this.name = name;
        this.children = children;
    }

    public DocumentTree getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public DocumentTreeNodes getChildren() {
        return children;
    }

    /**
     * The dotted path below the root, "" for the root.
     */
    public String getPath() {
        // The root's own name, the collection, never appears in a path.
        if (parent == null) {
            return "";
        }
        String above = parent.getPath();
        // Direct children of the root give their bare name; a grandchild gives "a.b". The path is
        // built recursively, one call per level.
        return above.isEmpty() ? name : above + "." + name;
    }
}
