package t3.tree.cache;

import t3.tree.PathNode;

/**
 * Makes sure that a node's content is loaded before it is used.
 */
public class ResourceResolver {

    public static final ResourceResolver INSTANCE = new ResourceResolver();

    private ResourceResolver() {
    }

    /**
     * @return the node with its content loaded, or null when the node has no content that can be
     *         loaded.
     */
    public PathNode ensureResourceContentIsCached(PathNode node) {
        // Loads nothing; a node without content, or a null node, gives null.
        return node != null && node.getContent() != null ? node : null;
    }
}
