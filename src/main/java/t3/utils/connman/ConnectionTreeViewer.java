/*
 * Wraps a JFace tree viewer over a ConnectionTreeModel built from the manager, with three weighted
 * columns whose labels come from each item's ConnectionNode. The window using it plugs in
 * behaviour through setters: colours, server-column messages, and handlers for selection, open
 * (double click, Enter), delete (Del) and the context menu. Expansion and selection are restored
 * by node id rather than by element, because each reload makes new items; refresh therefore saves
 * ids before reloading and looks them up afterwards.
 */
package t3.utils.connman;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.ConnectionNode;
import app.utils.connman.ForegroundProvider;
import t3.model.NodeIds;
import t3.model.tree.items.ConnectionItem;
import t3.model.tree.items.TreeNode;
import t3.tree.PathNode;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * The tree of a connection manager's folders and connections: name, server and last use. Enter or
 * a double click opens, Del deletes, the right button shows the menu the window fills.
 */
public class ConnectionTreeViewer extends Composite {

    /**
     * The zone lets values without one of their own, such as an Instant, be formatted; style and
     * wording follow the default locale.
     */
    private static final DateTimeFormatter LAST_USED = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
            .withZone(ZoneId.systemDefault());

    private final TreeViewer viewer;
    private final ConnectionTreeModel model;
    private final List<TreeViewerColumn> columns = new ArrayList<>();
    private final TreeColumnLayout columnLayout = new TreeColumnLayout();
    /**
     * These defaults keep every hook callable before the window sets it: colours pass through
     * unchanged, no message is added, and events are ignored.
     */
    private ForegroundProvider colorProvider = (node, color) -> color;
    private Function<PathNode, String> messageProvider = node -> null;
    private Consumer<Boolean> selectionHandler = visible -> {};
    private Runnable openHandler = () -> {};
    private Runnable deleteHandler = () -> {};

    public ConnectionTreeViewer(Composite parent, ConnectionManagerBase manager) {
        super(parent, SWT.NONE);
        setLayout(columnLayout);
        // MULTI allows several rows to be selected, which getSelectedNodes and the duplicate
        // actions read.
        viewer = new TreeViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getTree().setHeaderVisible(true);
        model = new ConnectionTreeModel(manager);
        // Weights 3, 3 and 2 share the width: in an 800-pixel tree Name and Server get 300 pixels
        // each and Last accessed 200.
        addColumn("Name", 3, node -> node.getName(),
                node -> IconLoader.getImage(node.isGroup() ? IconName.FolderConnections : IconName.Server));
        addColumn("Server", 3, node -> {
            // Groups show no server; a message is appended in brackets, so server text "db1:27017"
            // with message "Blocked" shows "db1:27017 (Blocked)", and a group shows only "
            // (Blocked)".
            String message = messageProvider.apply(node.getPathNode());
            String server = node.isGroup() ? "" : node.describe(false);
            return message == null ? server : server + " (" + message + ")";
        }, node -> null);
        addColumn("Last accessed", 2, node -> node.isGroup() || node.getLastAccessed() == null ? ""
                : LAST_USED.format(node.getLastAccessed()), node -> null);
        viewer.setContentProvider(model);
        // The model is filled before setInput, since setting the input makes the viewer ask the
        // model for its root elements.
        model.reload();
        viewer.setInput(manager);
        // The handler always receives true, whatever the new selection is.
        viewer.addSelectionChangedListener(event -> selectionHandler.accept(true));
        viewer.addDoubleClickListener(event -> openHandler.run());
        viewer.getTree().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    openHandler.run();
                } else if (e.keyCode == SWT.DEL) {
                    deleteHandler.run();
                }
            }
        });
    }

    private void addColumn(String title, int weight, Function<ConnectionNode, String> text, Function<ConnectionNode, Image> image) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.LEFT);
        column.getColumn().setText(title);
        // Each column gets its weight and a minimum of 80 pixels; setColumnWidths may later
        // replace this with a fixed pixel width.
        columnLayout.setColumnData(column.getColumn(), new ColumnWeightData(weight, 80));
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof ConnectionItem item ? text.apply(item.getValue()) : "";
            }

            @Override
            public Image getImage(Object element) {
                return element instanceof ConnectionItem item ? image.apply(item.getValue()) : null;
            }

            @Override
            public Color getForeground(Object element) {
                if (!(element instanceof ConnectionItem item)) {
                    return null;
                }
                // The node's own colour goes to the provider, which may replace it; the default
                // provider returns it unchanged.
                Color own = item.getValue().getColor();
                return colorProvider.getForeground(item.getValue().getPathNode(), own);
            }
        });
        columns.add(column);
    }

    /**
     * @return a future completed once the nodes are in the tree (they are read when the viewer is
     *         made).
     */
    public CompletableFuture<?> whenLoaded() {
        // Already complete, since the constructor reloads the model before the viewer is returned.
        return CompletableFuture.completedFuture(null);
    }

    public void expandIds(Set<String> ids) {
        for (String id : ids) {
            ConnectionItem item = itemOf(id);
            if (item != null) {
                // Expands just this item by one level; ids that are not UUIDs or not in the model
                // are skipped.
                viewer.expandToLevel(item, 1);
            }
        }
    }

    public void selectIds(Set<String> ids) {
        // Ids without an item are dropped; true makes the viewer scroll to show the selection.
        viewer.setSelection(new StructuredSelection(ids.stream().map(this::itemOf).filter(i -> i != null).toList()), true);
    }

    private ConnectionItem itemOf(String id) {
        // UUID.fromString throws IllegalArgumentException on a malformed id, which is then treated
        // like an unknown one.
        try {
            return model.getItem(UUID.fromString(id));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setSelection(Collection<ConnectionNode> nodes) {
        selectIds(nodes.stream().map(NodeIds::idOf).collect(java.util.stream.Collectors.toSet()));
    }

    public void updateColumns() {
        layout(true);
    }

    public void revealSelection() {
        Object first = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        if (first != null) {
            viewer.reveal(first);
        }
    }

    public void setColorProvider(ForegroundProvider provider) {
        colorProvider = provider;
    }

    public void setMessageProvider(Function<PathNode, String> provider) {
        messageProvider = provider;
    }

    public void setSelectionHandler(Consumer<Boolean> handler) {
        selectionHandler = handler;
    }

    public void setOpenHandler(Runnable handler) {
        openHandler = handler;
    }

    public void setDeleteHandler(Runnable handler) {
        deleteHandler = handler;
    }

    /**
     * @param handler fills the context menu each time it is shown
     */
    public void setMenuHandler(Consumer<Menu> handler) {
        Menu menu = new Menu(viewer.getTree());
        // The handler runs on every SWT.Show, so it can rebuild the menu for the current
        // selection; each call makes a new menu and replaces the tree's menu.
        menu.addListener(SWT.Show, event -> handler.accept(menu));
        viewer.getTree().setMenu(menu);
    }

    public ConnectionTreeModel getModel() {
        return model;
    }

    public Tree getTree() {
        return viewer.getTree();
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    /**
     * Reads the manager's nodes again, keeping the expanded folders and the selection.
     */
    public void refresh() {
        // Selection and expansion are read before reload, because reload replaces every item and
        // the old elements would match nothing afterwards.
        List<ConnectionNode> selected = getSelectedNodes();
        List<String> expanded = new ArrayList<>();
        for (Object element : viewer.getExpandedElements()) {
            expanded.add(NodeIds.idOf(((ConnectionItem) element).getValue()));
        }
        model.reload();
        viewer.refresh();
        // Restored by id against the new items; folders or nodes gone since then are ignored.
        expandIds(Set.copyOf(expanded));
        setSelection(selected);
    }

    /**
     * Shows the node as stored now, selected; a new node is added to the tree.
     */
    public void refreshNode(ConnectionNode node) {
        refresh();
        if (node != null) {
            setSelection(List.of(node));
            revealSelection();
        }
    }

    public List<ConnectionNode> getSelectedNodes() {
        List<ConnectionNode> nodes = new ArrayList<>();
        for (Object element : ((IStructuredSelection) viewer.getSelection()).toList()) {
            // Each selected element is taken as a ConnectionItem; an empty selection gives an
            // empty list.
            nodes.add(((ConnectionItem) element).getValue());
        }
        return nodes;
    }

    /**
     * @return the first selected node, or null
     */
    public ConnectionNode getSelectedNode() {
        TreeNode node = getSelectedTreeNode();
        return node instanceof ConnectionItem item ? item.getValue() : null;
    }

    public TreeNode getSelectedTreeNode() {
        // getFirstElement gives null when nothing is selected, so this returns null then.
        return (TreeNode) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    }

    public TreeColumn[] getColumns() {
        return viewer.getTree().getColumns();
    }

    /**
     * @param widths the widths by column title; columns not named keep their width
     */
    public void setColumnWidths(Map<String, Integer> widths) {
        if (widths == null) {
            return;
        }
        for (TreeViewerColumn column : columns) {
            // Widths are matched by column header text, so a map saved under other titles leaves
            // every column on its weight.
            Integer width = widths.get(column.getColumn().getText());
            // Missing, zero or negative widths keep the weight; for example {Name=250} fixes Name
            // at 250 pixels while Server and Last accessed share the rest by weight.
            if (width != null && width > 0) {
                columnLayout.setColumnData(column.getColumn(), new org.eclipse.jface.viewers.ColumnPixelData(width));
            }
        }
        layout(true);
    }
}
