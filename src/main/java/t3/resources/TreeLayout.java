package t3.resources;

import java.util.List;

import t3.tree.PathNode;

/**
 * The position of the nodes in the connection tree.
 */
public class TreeLayout {

    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final TreeLayout INSTANCE = new TreeLayout();

    /**
     * The tree orders its nodes itself (folders first, then by name, see
     * {@link t3.tree.NodeOrdering}), so there is no hand-made position to record.
     */
    public void setResourcesPositionOnTree(List<PathNode> nodes) {
    }
}
