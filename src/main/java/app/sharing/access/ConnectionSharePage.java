/*
 * Builds a checkbox tree of the user's own resources of one share kind, and returns the checked
 * ones as resource documents. A static table maps each kind to a supplier, which runs once in the
 * constructor. The flat list it returns is both the viewer input and the source of the tree's
 * shape: a node's children are the nodes whose parent id is its id. Checking a node checks its
 * whole subtree. collectEntries merges and sorts the checked nodes and keys their documents by id.
 */
package app.sharing.access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.sharing.ResourceCopyPage;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionType;
import app.utils.connman.MongoConnection;
import app.utils.connman.SqlConnectionManager;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.sharing.SharedResource;
import t3.sharing.ShareTarget;
import t3.utils.task.TaskStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A checkbox tree of the user's own resources of one kind. Saved queries come from the item
 * repository, tasks from the task store and connections from the connection managers. The checked resources, merged and made unique by name, are
 * collected as resource documents by id for SharedFolderRegistry.register.
 */
public class ConnectionSharePage extends Composite {

    /**
     * Filled once in the static block; a kind with no entry yields an empty list in the
     * constructor.
     */
    private static final Map<ShareTarget, Supplier<List<SharedResource>>> SOURCES = new EnumMap<>(ShareTarget.class);

    private final CheckboxTreeViewer viewer;
    /**
     * All resources of the page's kind in one flat list; top-level nodes have a null parent id.
     */
    private final List<SharedResource> nodes;

    static {
        SOURCES.put(ShareTarget.BOOKMARK, ConnectionSharePage::savedQueries);
        SOURCES.put(ShareTarget.MONGODB_CONNECTION, () -> connections(ConnectionManager.connectionType(), ShareTarget.MONGODB_CONNECTION));
        SOURCES.put(ShareTarget.SQL_CONNECTION, () -> connections(SqlConnectionManager.sqlType(), ShareTarget.SQL_CONNECTION));
        // Tasks get no parent, are not containers and carry empty data, so every task shows as a
        // top-level leaf.
        SOURCES.put(ShareTarget.TASK, () -> TaskStore.getInstance().getTasks().stream()
                .map(t -> new SharedResource(t.getId(), null, t.getName(), ShareTarget.TASK, false, new Document()))
                .toList());
    }

    public ConnectionSharePage(Composite parent, ShareTarget target) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().margins(0, 0).build());
        // Layout stays deferred while the viewer and its providers are set up, and is released at
        // the constructor's end.
        setLayoutDeferred(true);
        // getOrDefault with List::of gives an empty list for a kind with no supplier, so the tree
        // is simply empty.
        nodes = SOURCES.getOrDefault(target, List::of).get();
        viewer = new CheckboxTreeViewer(this, SWT.BORDER | SWT.V_SCROLL);
        viewer.getTree().setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((SharedResource) element).getName();
            }
        });
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                // Roots are the nodes whose parent id is null.
                return childrenOf(null);
            }

            @Override
            public Object[] getChildren(Object parent) {
                return childrenOf(((SharedResource) parent).getId());
            }

            @Override
            public Object getParent(Object element) {
                UUID parentId = ((SharedResource) element).getParentId();
                // A linear scan of nodes for the one whose id matches this element's parent id; a
                // top-level node yields null.
                return nodes.stream().filter(n -> n.getId().equals(parentId)).findFirst().orElse(null);
            }

            @Override
            public boolean hasChildren(Object element) {
                // A node has children only when some node names it as parent, so an empty folder
                // shows no expand arrow.
                return childrenOf(((SharedResource) element).getId()).length > 0;
            }
        });
        // Checking or unchecking a node gives all its descendants the same state; parents are not
        // updated from their children.
        viewer.addCheckStateListener(e -> viewer.setSubtreeChecked(e.getElement(), e.getChecked()));
        viewer.setInput(nodes);
        setLayoutDeferred(false);
    }

    /** The saved connections of a source; a MongoDB connection carries its URI (without password). */
    private static List<SharedResource> connections(ConnectionType type, ShareTarget target) {
        // Each connection becomes a top-level, non-container resource. Only a MongoConnection
        // stores its URI, built with toUri(false), under "uri"; others get empty data.
        return type.getConnections().stream().map(c -> new SharedResource(c.getUuid(), null, c.getName(), target, false,
                c instanceof MongoConnection ? new Document("uri", ((MongoConnection) c).toUri(false)) : new Document()))
                .toList();
    }

    private Object[] childrenOf(UUID parentId) {
        // Objects.equals lets a null parentId select the top-level nodes.
        return nodes.stream().filter(n -> Objects.equals(n.getParentId(), parentId)).toArray();
    }

    private static List<SharedResource> savedQueries() {
        List<SharedResource> list = new ArrayList<>();
        for (QueryItem item : ItemRepository.getInstance().getItems()) {
            // Queries that already belong to a shared folder are skipped, so only the user's own
            // are offered.
            if (item.getSharedFolderId() != null)
                continue;
            // Items in the repository root get a null parent so they show at the top level; other
            // items keep their folder id as parent.
            UUID parent = ItemRepository.ROOT_ID.equals(item.getFolderId()) ? null : item.getFolderId();
            // The data records the query kind by enum name, plus its content, database and
            // collection.
            Document data = new Document("kind", item.getKind().name()).append("content", item.getContent())
                    .append("database", item.getDatabase()).append("collection", item.getCollectionName());
            list.add(new SharedResource(item.getId(), parent, item.getName(), ShareTarget.BOOKMARK, item.isContainer(), data));
        }
        return list;
    }

    /** The checked resources (with the folders they sit in) as resource documents by id. */
    public Map collectEntries() {
        // Once the tree is disposed, no checked elements can be read, so an empty map is returned.
        if (viewer.getTree().isDisposed())
            return Map.of();
        List<SharedResource> checked = new ArrayList<>();
        // getCheckedElements includes nodes checked directly and those checked through the subtree
        // listener.
        Arrays.stream(viewer.getCheckedElements()).map(SharedResource.class::cast).forEach(checked::add);
        // Ordering and merging come from ResourceCopyPage.mergeAndSort; the LinkedHashMap below
        // keeps that order.
        Collection<SharedResource> merged = ResourceCopyPage.mergeAndSort(checked);
        Map<UUID, Document> entries = new LinkedHashMap<>();
        // A later node whose id is already present replaces the earlier document but keeps its
        // position.
        merged.forEach(n -> entries.put(n.getId(), n.toDocument()));
        return entries;
    }
}
