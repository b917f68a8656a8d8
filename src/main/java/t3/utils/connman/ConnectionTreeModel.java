/*
 * Builds the tree viewer's content from the manager's nodes: reload sorts all nodes with the
 * shared node ordering, groups them by parent id, and walks down from each top-level group node,
 * making one ConnectionItem per node and indexing it by UUID. getElements returns those root
 * items, while getChildren and getParent follow the items' own links. Every item gets save as its
 * callback, which writes a changed node back through the manager's store. reload must run before
 * the viewer asks for elements, and again after the manager's nodes change.
 */
package t3.utils.connman;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.sharing.folders.ResourceModel;
import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.ConnectionNode;
import t3.model.tree.items.ConnectionItem;
import t3.model.tree.items.TreeNode;
import t3.tree.NodeOrdering;
import t3.tree.PathNode;

/**
 * The folders and connections of a connection manager as the elements of its tree viewer, below
 * their root folders (the local root, and the root of each synced folder).
 */
public class ConnectionTreeModel extends ResourceModel<ConnectionNode> {

    private final ConnectionManagerBase manager;
    private final List<ConnectionItem> roots = new ArrayList<>();
    /**
     * Every item made by the last reload, keyed by node UUID; getItem and the viewer's lookups by
     * id go through it.
     */
    private final Map<UUID, ConnectionItem> items = new HashMap<>();

    public ConnectionTreeModel(ConnectionManagerBase manager) {
        this.manager = manager;
    }

    /**
     * Reads the manager's nodes again.
     */
    public void reload() {
        roots.clear();
        items.clear();
        List<PathNode> nodes = new ArrayList<>(manager.getAllNodes());
        Comparator<PathNode> order = NodeOrdering.INSTANCE.getComparator();
        // Sorting before grouping keeps each parent's child list in display order.
        nodes.sort(order);
        Map<UUID, List<PathNode>> byParent = new HashMap<>();
        for (PathNode node : nodes) {
            byParent.computeIfAbsent(node.getParentUuid(), k -> new ArrayList<>()).add(node);
        }
        // Nodes whose parent id is null are the top level; of them only group nodes become roots,
        // so a top-level connection gets no item.
        for (PathNode top : byParent.getOrDefault(null, List.of())) {
            if (top.getConnectionNode() != null && top.getConnectionNode().isGroup()) {
                ConnectionItem item = new ConnectionItem(null, top.getConnectionNode(), this::save);
                roots.add(item);
                items.put(top.getUuid(), item);
                addChildren(item, top.getUuid(), byParent);
            }
        }
    }

    private void addChildren(ConnectionItem parent, UUID parentId, Map<UUID, List<PathNode>> byParent) {
        for (PathNode child : byParent.getOrDefault(parentId, List.of())) {
            // Skips path nodes without a connection node, and any UUID already placed, so a node
            // reached twice is added once.
            if (child.getConnectionNode() == null || items.containsKey(child.getUuid())) {
                continue;
            }
            ConnectionItem item = new ConnectionItem(parent, child.getConnectionNode(), this::save);
            items.put(child.getUuid(), item);
            addChildren(item, child.getUuid(), byParent);
        }
    }

    private void save(ConnectionNode node) {
        manager.getStore().applyChanges(List.of(node));
    }

    public ConnectionItem getItem(UUID id) {
        return items.get(id);
    }

    /**
     * Expands the root folders.
     */
    public void expandDefaults() {
        roots.stream().filter(this::hasChildren).forEach(this::expand);
    }

    @Override
    public Object[] getElements(Object input) {
        return roots.toArray();
    }

    @Override
    public Object[] getChildren(Object parent) {
        return parent instanceof TreeNode node ? node.getChildNodes().toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return element instanceof TreeNode node ? node.getParent() : null;
    }
}
