package t3.model.tree.items;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a tree viewer with its parent and children.
 */
public abstract class TreeNode {

    private final TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();

    protected TreeNode(TreeNode parent) {
        this.parent = parent;
        // A null parent makes a root. Otherwise the node goes at the end of its parent's children,
        // so the order of construction is the order of the children.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildNodes() {
        return children;
    }
}
