/*
 * Feeds a JFace tree viewer with the saved items. build assembles a fresh FolderRoot. It holds a
 * "My queries" folder filled recursively from the item repository, then one folder for each shared
 * folder in SharedFolderRegistry with items rebuilt from that folder's NodeIndex entries. A
 * repository change calls reload, which rebuilds and then refreshes the viewer on the UI thread;
 * the listener is removed when the viewer's control is disposed. The viewer walks the result
 * through getElements and getChildren.
 */
package t3.sharing.items.folders;

import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.aggregation.model.AggregationItem;
import t3.eldanex.gui.context.ScriptItem;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.eldanex.gui.nodes.NodeIndex;
import t3.eldanex.gui.sql.SqlQueryItem;
import t3.model.resources.tree.SharedFolder;
import t3.sharing.ItemKind;
import t3.sharing.PathNode;
import t3.sharing.ShareTarget;
import t3.sharing.SharedFolderRegistry;
import t3.tree.ItemType;
import t3.utils.querymodel.StandardQuery;
import t3.utils.widgets.WidgetUtils;

/**
 * The saved items as a tree: "My queries" with the user's folders and queries, then one folder per
 * shared folder with its queries (read-only copies). It is rebuilt when the items change.
 */
public class FolderTreeContentProvider implements ITreeContentProvider {

    protected FolderRoot root = new FolderRoot();
    protected final AppWindow appWindow;
    protected final TreeViewer viewer;
    protected final ItemKind kind;
    /**
     * Kept in a field so that removeChangeListener receives the same object that was added; a
     * method reference written out again would be a different object.
     */
    private final Runnable onChange = this::reload;

    public FolderTreeContentProvider(AppWindow appWindow, TreeViewer viewer, ItemKind kind) {
        this.appWindow = appWindow;
        this.viewer = viewer;
        this.kind = kind;
        ItemRepository.getInstance().addChangeListener(onChange);
        viewer.getControl().addDisposeListener(e -> ItemRepository.getInstance().removeChangeListener(onChange));
        build();
    }

    private void build() {
        // The tree is built into a new root and swapped in at the end, so getElements never sees a
        // half-built tree.
        FolderRoot newRoot = new FolderRoot();
        t3.model.resources.tree.FolderItem mine = new t3.model.resources.tree.FolderItem("My queries");
        addChildren(mine.getChildren(), ItemRepository.ROOT_ID);
        newRoot.folders.add(mine);
        for (t3.sharing.SharedFolder folder : SharedFolderRegistry.INSTANCE.getSharedFolders()) {
            SharedFolder shared = new SharedFolder(folder);
            for (PathNode node : NodeIndex.getShared(folder.getId().toHexString())) {
                QueryItem item = fromResource(node);
                // Resources that are not saved queries come back null and are left out of the
                // shared folder.
                if (item != null)
                    shared.getChildren().add(new FolderItem(item));
            }
            newRoot.folders.add(shared);
        }
        root = newRoot;
    }

    private static void addChildren(List<Object> into, UUID folderId) {
        for (QueryItem item : ItemRepository.getInstance().getChildren(folderId)) {
            FolderItem entry = new FolderItem(item);
            // Containers are filled depth first before they are added, so the whole subtree below
            // ROOT_ID is read in one pass; the raw cast lets the entry's children list take them.
            if (item.isContainer())
                addChildren((List) entry.getChildren(), item.getId());
            into.add(entry);
        }
    }

    /** A saved query copied into a shared folder, as an item of that folder. */
    private static QueryItem fromResource(PathNode node) {
        Document data = node.getData();
        // Only leaf nodes whose target is the BOOKMARK constant's name are turned into queries;
        // folders and other targets are skipped.
        if (!node.getQuery().isLeaf() || !ShareTarget.BOOKMARK.name().equals(data.getString("target")))
            return null;
        String content = data.getString("content");
        java.time.Instant now = java.time.Instant.now();
        QueryItem item = switch (ItemType.valueOf(data.getString("kind"))) {
            case QUERY -> new StandardQuery(content);
            case SQL_QUERY -> new SqlQueryItem(content, now);
            case AGGREGATION -> new AggregationItem(content, now);
            case APP_CONTEXT -> new ScriptItem(content, now);
            case FOLDER -> null;
        };
        if (item != null) {
            item.setName(node.getName());
            item.setTarget(data.getString("database"), data.getString("collection"));
            // Setting the shared folder id marks the item as a copy, which FolderItem uses to
            // report a placeholder member and no editor.
            item.setSharedFolderId(node.getFolderId());
        }
        return item;
    }

    /** Rebuilds from the stores and refreshes the viewer. */
    public void reload() {
        // The rebuild runs on the calling thread; only the viewer refresh and the notifyRefresh
        // hook go to the UI thread.
        build();
        WidgetUtils.runOnUiThread(viewer.getControl(), () -> {
            viewer.refresh();
            notifyRefresh();
        });
    }

    /** Called after each refresh of the tree. */
    public void notifyRefresh() {
    }

    @Override
    public Object[] getElements(Object input) {
        return root.folders.toArray();
    }

    @Override
    public Object[] getChildren(Object parent) {
        // "My queries" is the model's FolderItem and its entries are this package's FolderItem, so
        // both classes are handled; any other element has no children.
        if (parent instanceof t3.model.resources.tree.FolderItem)
            return ((t3.model.resources.tree.FolderItem) parent).getChildren().toArray();
        if (parent instanceof FolderItem)
            return ((FolderItem) parent).getChildren().toArray();
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the whole children array just to test whether it is empty.
        return getChildren(element).length > 0;
    }
}
