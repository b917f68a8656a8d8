package app.sharing.folders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import t3.utils.gui.icons.IconName;

/** A node of the My-resources tree. Elements attached to it are its children. */
public abstract class TreeElement {

    private TreeElement parent;
    /**
     * Filled only by attachTo; getChildren returns it unless a subclass overrides that.
     */
    final List<TreeElement> attached = new ArrayList<>();

    protected TreeElement(TreeElement parent) {
        this.parent = parent;
    }

    abstract void refresh();

    public abstract String getName();

    public abstract IconName getIcon();

    public TreeElement getParent() {
        return parent;
    }

    public Collection getChildren() {
        return attached;
    }

    public boolean isExpandable() {
        return !getChildren().isEmpty();
    }

    public boolean isLeaf() {
        return false;
    }

    /** Puts this element under the given parent, or under the fallback when there is none. */
    public void attachTo(TreeElement newParent, TreeElement fallback) {
        // With no new parent the element points up to the fallback but is not added to its
        // children, so it is reached only by walking up.
        parent = newParent != null ? newParent : fallback;
        if (newParent != null)
            newParent.attached.add(this);
    }

    public void accept(ContextMenuVisitor visitor) {
        visitor.visit(this);
    }
}
