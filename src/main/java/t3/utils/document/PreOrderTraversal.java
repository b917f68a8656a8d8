package t3.utils.document;

import com.google.common.graph.Traverser;

import java.util.List;

/**
 * Walks a node tree depth first, each node before its children.
 */
class PreOrderTraversal {
    private final Traverser<DocumentNode> traverser =
            Traverser.forTree(node -> (List<DocumentNode>) node.getChildren());

    PreOrderTraversal(DocumentNode root) {
    }

    Iterable<DocumentNode> preOrderTraversal(DocumentNode node) {
        return traverser.depthFirstPreOrder(node);
    }
}
