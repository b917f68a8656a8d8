package t3.utils;

import java.util.Comparator;
import java.util.List;

import t3.utils.sqlexport.model.DocumentTree;
import t3.utils.sqlexport.model.DocumentTreeNodes;

/**
 * Builds a document tree from dotted field paths.
 */
public final class DocumentTreeBuilder {

    private DocumentTreeBuilder() {
    }

    /**
     * @param nested  split dotted paths into sub-fields; else every path is one field
     * @param sorted  sort the fields of each level by name
     * @param withId  keep the _id field
     */
    public static DocumentTree fromPaths(String rootName, List<String> paths, boolean nested, boolean sorted, boolean withId) {
        DocumentTree root = new DocumentTree(null, rootName, new DocumentTreeNodes());
        for (String path : paths) {
            // Skips _id and its sub-paths, but not names that only begin with "_id", such as
            // "_idx".
            if (!withId && (path.equals("_id") || path.startsWith("_id."))) {
                continue;
            }
            DocumentTree node = root;
            // Splits at literal dots; e.g. "a.b.c" gives a, b and c, while without nesting it
            // stays one field "a.b.c".
            for (String part : nested ? path.split("\\.") : new String[] { path }) {
                DocumentTree child = null;
                // Reuses the child of that name, so "a.b" and "a.c" share one node a.
                for (DocumentTree c : node.getChildren()) {
                    if (c.getName().equals(part)) {
                        child = c;
                    }
                }
                if (child == null) {
                    child = new DocumentTree(node, part, new DocumentTreeNodes());
                    node.getChildren().add(child);
                }
                node = child;
            }
        }
        // Without sorting, fields keep the order they first appeared in.
        if (sorted) {
            sort(root);
        }
        return root;
    }

    private static void sort(DocumentTree node) {
        // By name, case-sensitively, at every level.
        node.getChildren().sort(Comparator.comparing(DocumentTree::getName));
        node.getChildren().forEach(DocumentTreeBuilder::sort);
    }
}
