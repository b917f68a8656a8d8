/*
 * Wraps a PathNode for display: the name comes from the node, and the node's query decides both
 * the leaf state and the icon, Collection for leaves and FolderBookmarks otherwise. Children are
 * the elements attached through TreeElement.attachTo.
 */
package app.sharing.folders;

import t3.sharing.PathNode;
import t3.utils.gui.icons.IconName;

/** A resource (connection, SQL connection, saved query or query folder) shown in the tree. */
abstract class ResourceItem extends TreeElement {

    final PathNode node;

    ResourceItem(TreeElement parent, PathNode node) {
        super(parent);
        this.node = node;
    }

    public PathNode getNode() {
        return node;
    }

    @Override
    void refresh() {
        attached.forEach(TreeElement::refresh);
    }

    @Override
    public String getName() {
        return node.getName();
    }

    @Override
    public boolean isLeaf() {
        return node.getQuery().isLeaf();
    }

    @Override
    public IconName getIcon() {
        return node.getQuery().isLeaf() ? IconName.Collection : IconName.FolderBookmarks;
    }
}
