package t3.tree;

import java.util.UUID;

/**
 * A stored node of the tree with its identity and its place in the tree.
 */
public interface BaseNode {

    UUID getUuid();

    PathNode getPathNode();
}
