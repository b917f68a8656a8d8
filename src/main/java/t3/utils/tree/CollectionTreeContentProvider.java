/*
 * Supplies the JFace tree viewer with children for server, database, folder, collection and index
 * nodes, choosing which folders appear from an int bit mask and three show switches. Folder
 * contents are requested from the connection: a non-null return leads to an immediate reload and
 * refresh, and otherwise a callback later reloads the node and refreshes the viewer. Viewer
 * changes from callbacks go through WidgetUtils.runOnUiThread, often with redraw switched off
 * meanwhile. The select and find methods walk the top-level tree items, match the server by
 * reference, and select or return the node. selectionPath carries one pending reselection across
 * an asynchronous load.
 */
package t3.utils.tree;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.FeatureFlag;
import app.utils.connman.Connection;
import t3.utils.connman.version.ServerVersion;
import t3.utils.tree.folders.BucketsFolder;
import t3.utils.tree.folders.CollectionsFolder;
import t3.utils.tree.folders.FunctionsFolder;
import t3.utils.tree.folders.LazyFolder;
import t3.utils.tree.folders.RolesFolder;
import t3.utils.tree.folders.SystemCollectionsFolder;
import t3.utils.tree.folders.UsersFolder;
import t3.utils.tree.folders.ViewsFolder;
import t3.utils.usage.UsageLogger;
import t3.utils.widgets.WidgetUtils;

/**
 * Tree content provider that lazily loads the children of connection, database and folder
 * nodes.
 */
public class CollectionTreeContentProvider implements ITreeContentProvider {
  /**
   * Bit flags are OR-ed into the constructor's flags argument and tested with &; for example
   * FLAG_COLLECTIONS | FLAG_INDEXES is 9. Going by getChildren, FLAG_SYSTEM_OBJECTS adds the views
   * folder when the connection supports version 3.4, and FLAG_SYSTEM_COLLECTIONS adds the buckets
   * folder when that feature is on. FLAG_INDEXES adds the functions folder, and FLAG_COLLECTIONS
   * makes collections expand into indexes and history.
   */
  public static final int FLAG_COLLECTIONS = 1;
  public static final int FLAG_SYSTEM_COLLECTIONS = 2;
  public static final int FLAG_SYSTEM_OBJECTS = 4;
  public static final int FLAG_INDEXES = 8;
  /**
   * FLAG_FLAT stops database items from having children, in both getChildren and hasChildren.
   */
  public static final int FLAG_FLAT = 16;
  private final TreeViewer viewer;
  private final int flags;
  /**
   * Pending reselection target, as "db" or "db.name". A load callback that finds a matching item
   * selects it and empties this field, so the match happens at most once.
   */
  private String selectionPath = "";
  private boolean showBuckets;
  private boolean showViews;
  private boolean showFunctions = false;
  /**
   * Identity-based set of views nodes that already have a connection change listener, so each node
   * instance gets one listener from here however often its server is expanded.
   */
  private final Set<ViewsContainerNode> listenedViewsNodes =
      Collections.newSetFromMap(new IdentityHashMap<>());

  /**
   * With flags 0, databases show their collections folder plus whichever show switches are on, and
   * collections do not expand.
   */
  public CollectionTreeContentProvider(final TreeViewer tree) {
    this(tree, 0);
  }

  public CollectionTreeContentProvider(final TreeViewer tree, final int flags) {
    this.viewer = tree;
    this.flags = flags;
  }

  /**
   * Example: db "shop" with path "orders" gives "shop.orders"; a null or empty path leaves just
   * "shop".
   */
  public void setSelectionPath(final String db, final String path) {
    this.selectionPath = db;
    if (!Strings.isNullOrEmpty(path)) {
      this.selectionPath += "." + path;
    }
  }

  /**
   * Dispatches on the element's runtime type and returns the children from the first matching
   * branch; anything unmatched gets an empty array.
   */
  @Override
  public Object[] getChildren(final Object element) {
    if (element instanceof StarredItemsNode) {
      return ((StarredItemsNode) element).getItems().toArray();
    }
    if (element instanceof FlatListNode) {
      return ((FlatListNode) element).getItems().toArray();
    }
    if (element instanceof ServerNode) {
      final var node = (ServerNode) element;
      // Copying lets the views node be prepended without changing the server's own list; for
      // example, databases [a, b] become [views, a, b].
      final List<Object> dbs = new ArrayList<>(node.getDatabases());
      // The count is logged on each expansion, before the views node is added, so it counts
      // databases only.
      UsageLogger.INSTANCE.logDatabaseCount(node, dbs.size());
      final ViewsContainerNode viewsNode = node.getViewsContainer();
      if (viewsNode != null) {
        // Connection changes refresh the views node on the UI thread through runOnUiThread.
        if (listenedViewsNodes.add(viewsNode)) {
          node.getConnection()
              .addChangeListener(
                  () -> {
                    WidgetUtils.runOnUiThread(
                        viewer, () -> viewer.refresh(viewsNode, true));
                  });
        }
        dbs.add(0, viewsNode);
      }
      return dbs.toArray();
    }
    if (element instanceof DatabaseItem) {
      final List<Object> list = new ArrayList<>();
      if ((flags & FLAG_FLAT) == 0) {
        final var node = (DatabaseItem) element;
        if (!node.isLeaf()) {
          // For a non-leaf database the collections folder always comes first. The other folders
          // follow in this order when their flag or switch allows.
          list.add(node.getCollectionsFolder());
          if (node.getConnection().supportsVersion(ServerVersion.of(3, 4))
              && (flags & FLAG_SYSTEM_OBJECTS) > 0) {
            list.add(node.getViewsFolder());
          }
          if ((flags & FLAG_SYSTEM_COLLECTIONS) > 0
              && AppConfig.hasFeature(Feature.GRIDFS_BUCKET_MANAGEMENT)) {
            list.add(node.getBucketsFolder());
          }
          if ((flags & FLAG_INDEXES) > 0) {
            list.add(node.getFunctionsFolder());
          }
          if (showBuckets) {
            list.add(node.getBucketListNode());
          }
          if (showViews) {
            list.add(node.getViewListNode());
          }
          if (showFunctions) {
            list.add(node.getFunctionListNode());
          }
          // Starts the database load when its collections are not loaded yet. The list returned
          // now still holds the folder objects, which the load's refreshes fill later.
          if (!node.isCollectionsLoaded()) {
            expandCollectionNode(node);
          }
        }
      }
      return list.toArray();
    }
    if (element instanceof BucketsFolder) {
      return loadBuckets((BucketsFolder) element);
    }
    if (element instanceof SystemCollectionsFolder) {
      return loadSystemCollections((SystemCollectionsFolder) element);
    }
    if (element instanceof CollectionsFolder) {
      return loadCollections((CollectionsFolder) element);
    }
    if (element instanceof ViewsFolder) {
      return loadViews((ViewsFolder) element);
    }
    if (element instanceof IndexesContainer) {
      return loadIndexes((IndexesContainer) element);
    }
    // With FLAG_COLLECTIONS, a collection's children are its indexes container and, when present,
    // its history node. The index load is triggered here, so the container can fill before or
    // after it is shown.
    if ((flags & FLAG_COLLECTIONS) > 0
        && element instanceof CollectionItem) {
      final var item = (CollectionItem) element;
      final var indexes = item.getIndexesContainer();
      loadIndexes(item.getIndexesContainer());
      if (item.getHistoryNode().isPresent()) {
        return new Object[] {indexes, item.getHistoryNode().get()};
      }
      return new Object[] {indexes};
    }
    if (element instanceof ViewsContainerNode) {
      return ((ViewsContainerNode) element).getItems().toArray();
    }
    if (element instanceof FunctionsFolder) {
      return loadFunctions((FunctionsFolder) element);
    }
    if (element instanceof UsersFolder) {
      return loadUsers((UsersFolder) element);
    }
    if (element instanceof RolesFolder) {
      return loadRoles((RolesFolder) element);
    }
    return new Object[0];
  }

  /**
   * Asks the connection for the database's collection names. A non-null return leads to an
   * immediate reload and refresh. Otherwise the callback handles the deferred path, reloading on
   * the UI thread, logging the count and reselecting a pending item.
   */
  private Object[] loadCollections(final CollectionsFolder node) {
    final var client = node.getConnection();
    if (!node.isLoaded()) {
      Logger.debug("CTCP: Loading collection names for " + node.getDatabaseName());
      if (client.loadCollectionNames(
              node.getDatabaseName(),
              false,
              ex -> {
                WidgetUtils.runOnUiThread(
                    viewer,
                    () -> {
                      node.reload();
                      UsageLogger.INSTANCE.logCollectionCount(
                          node.getDatabaseNode(), node.getItems().size());
                      CollectionItem foundCollection = null;
                      // The label lets break leave the if block as soon as a match is found; for
                      // example, folder "shop" with item "orders" matches "shop.orders".
                      outer:
                      if (!this.selectionPath.isEmpty()) {
                        for (final Object child : node.getItems()) {
                          final CollectionItem item = (CollectionItem) child;
                          if (this.selectionPath.equals(
                              node.getDatabaseName() + "." + item.getName())) {
                            Logger.debug("re-selecting previously selected item");
                            // Cleared so a later reload does not select the same item again.
                            this.selectionPath = "";
                            foundCollection = item;
                            break outer;
                          }
                        }
                      }
                      // The refresh comes before setSelection so the found item is already in the
                      // tree when it is selected.
                      viewer.refresh(node, true);
                      if (foundCollection == null) {
                        return;
                      }
                      viewer.setSelection(new StructuredSelection(foundCollection));
                    });
              },
              true)
          != null) {
        node.reload();
        refreshItem(node);
      }
    }
    // Returned even when empty, so the viewer shows no children until a refresh.
    return node.getItems().toArray();
  }

  /**
   * Refreshes a node and its subtree, then updates the node's own label, posted to the UI thread
   * with redraw off. The finally turns redraw back on even if the refresh throws.
   */
  private void refreshItem(final Object item) {
    WidgetUtils.runOnUiThread(
        viewer,
        () -> {
          // Freeze the tree at this point.
          viewer.getTree().setRedraw(false);
          try {
            viewer.refresh(item, true);
            viewer.update(item, null);
          } finally {
            viewer.getTree().setRedraw(true);
          }
        });
  }

  /**
   * Same pattern as loadCollections, applied to views, whose items are ViewItem instances.
   */
  private Object[] loadViews(final ViewsFolder node) {
    final var client = node.getConnection();
    if (!node.isLoaded()) {
      Logger.debug("CTCP: Loading view names for " + node.getDatabaseName());
      // loadViewNames takes no boolean argument, unlike loadCollectionNames. The same non-null
      // test decides between the immediate and the deferred reload.
      if (client.loadViewNames(
              node.getDatabaseName(),
              ex -> {
                WidgetUtils.runOnUiThread(
                    viewer,
                    () -> {
                      node.reload();
                      UsageLogger.INSTANCE.logCollectionCount(
                          node.getDatabaseNode(), node.getItems().size());
                      ViewItem foundView = null;
                      outer:
                      if (!this.selectionPath.isEmpty()) {
                        for (final Object child : node.getItems()) {
                          final ViewItem item = (ViewItem) child;
                          if (this.selectionPath.equals(
                              node.getDatabaseName() + "." + item.getName())) {
                            Logger.debug("re-selecting previously selected item");
                            this.selectionPath = "";
                            foundView = item;
                            break outer;
                          }
                        }
                      }
                      viewer.refresh(node, true);
                      if (foundView != null) {
                        viewer.setSelection(new StructuredSelection(foundView));
                      }
                    });
              })
          != null) {
        node.reload();
        refreshItem(node);
      }
    }
    return node.getItems().toArray();
  }

  /**
   * Mirrors loadCollections for system collection names; matches are CollectionItem instances.
   */
  private Object[] loadSystemCollections(final SystemCollectionsFolder node) {
    final var client = node.getConnection();
    if (!node.isLoaded()) {
      Logger.debug("CTCP: Loading system collection names for " + node.getDatabaseName());
      if (client.loadSystemCollectionNames(
              node.getDatabaseName(),
              ex -> {
                WidgetUtils.runOnUiThread(
                    viewer,
                    () -> {
                      node.reload();
                      UsageLogger.INSTANCE.logCollectionCount(
                          node.getDatabaseNode(), node.getItems().size());
                      CollectionItem foundSystemCollection = null;
                      outer:
                      if (!this.selectionPath.isEmpty()) {
                        for (final Object child : node.getItems()) {
                          final CollectionItem item = (CollectionItem) child;
                          if (this.selectionPath.equals(
                              node.getDatabaseName() + "." + item.getName())) {
                            Logger.debug("re-selecting previously selected item");
                            this.selectionPath = "";
                            foundSystemCollection = item;
                            break outer;
                          }
                        }
                      }
                      viewer.refresh(node, true);
                      if (foundSystemCollection != null) {
                        viewer.setSelection(new StructuredSelection(foundSystemCollection));
                      }
                    });
              },
              true)
          != null) {
        node.reload();
        refreshItem(node);
      }
    }
    return node.getItems().toArray();
  }

  /**
   * Mirrors loadCollections for bucket names, with BucketItem children; the bucket count is logged
   * through logCollectionCount.
   */
  private Object[] loadBuckets(final BucketsFolder node) {
    final var client = node.getConnection();
    if (!node.isLoaded()) {
      Logger.debug("CTCP: Loading bucket names for " + node.getDatabaseName());
      if (client.loadBucketNames(
              node.getDatabaseName(),
              ex -> {
                WidgetUtils.runOnUiThread(
                    viewer,
                    () -> {
                      node.reload();
                      UsageLogger.INSTANCE.logCollectionCount(
                          node.getDatabaseNode(), node.getItems().size());
                      BucketItem foundBucket = null;
                      outer:
                      if (!this.selectionPath.isEmpty()) {
                        for (final Object child : node.getItems()) {
                          final BucketItem item = (BucketItem) child;
                          if (this.selectionPath.equals(
                              node.getDatabaseName() + "." + item.getName())) {
                            Logger.debug("re-selecting previously selected item");
                            this.selectionPath = "";
                            foundBucket = item;
                            break outer;
                          }
                        }
                      }
                      viewer.refresh(node, true);
                      if (foundBucket != null) {
                        viewer.setSelection(new StructuredSelection(foundBucket));
                      }
                    });
              })
          != null) {
        node.reload();
        refreshItem(node);
      }
    }
    return node.getItems().toArray();
  }

  /**
   * Requests the database from the connection. On the callback path it loads the DatabaseItem and
   * refreshes its collections, views, functions and buckets folders with redraw off, then expands
   * the collections folder. On the immediate path it loads the item and only expands the
   * collections folder. dbc.load receives refreshItem so the item can refresh the nodes it fills.
   */
  private void expandCollectionNode(final DatabaseItem dbc) {
    if (dbc.getConnection().loadDatabase(
            dbc.getName(),
            false,
            ex ->
                WidgetUtils.runOnUiThread(
                    viewer,
                    () -> {
                      dbc.load(this::refreshItem);
                      // Freeze the tree at this point.
                      viewer.getTree().setRedraw(false);
                      try {
                        viewer.refresh(dbc.getCollectionsFolder(), true);
                        viewer.refresh(dbc.getViewsFolder(), true);
                        viewer.refresh(dbc.getFunctionsFolder(), true);
                        viewer.refresh(dbc.getBucketsFolder(), true);
                        // Expansion follows the refreshes so the collections folder already has
                        // its children when it opens.
                        viewer.setExpandedState(dbc.getCollectionsFolder(), true);
                      } finally {
                        viewer.getTree().setRedraw(true);
                      }
                    }))
        != null) {
      dbc.load(this::refreshItem);
      WidgetUtils.runOnUiThread(
          viewer,
          () -> {
            // Freeze the tree at this point.
            viewer.getTree().setRedraw(false);
            try {
              viewer.setExpandedState(dbc.getCollectionsFolder(), true);
            } finally {
              viewer.getTree().setRedraw(true);
            }
          });
    }
  }

  /**
   * Loads index names only while the collection reports them as not loaded. The array returned is
   * whatever the container holds now, so on the callback path it may be empty until the callback
   * refreshes the container.
   */
  protected Object[] loadIndexes(final IndexesContainer container) {
    final var client = container.getConnection();
    if (!container.getCollection().isIndexesLoaded()) {
      Logger.debug("Loading index names");
      final var res =
          client.loadIndexNames(
              container.getDatabase().getName(),
              container.getCollection().getName(),
              container.getOptions(),
              ex ->
                  WidgetUtils.runOnUiThread(
                      viewer,
                      () -> {
                        // The callback rebuilds from the connection's cached indexes rather than
                        // from a passed result. Clearing first drops entries from an earlier load.
                        container.clear();
                        final var data =
                            client.getCachedIndexes(
                                container.getDatabase().getName(),
                                container.getCollection().getName(),
                                container.getOptions());
                        if (data != null) {
                          for (final IndexEntry entry : (List<IndexEntry>) data) {
                            // Each IndexNode is built with the container as its parent; the
                            // reference is not kept here.
                            new IndexNode(entry, container);
                          }
                        }
                        viewer.refresh(container, true);
                      }));
      if (res != null) {
        container.clear();
        for (final IndexEntry entry : res) {
          new IndexNode(entry, container);
        }
      }
    }
    return container.getIndexes().toArray();
  }

  /**
   * Functions, users and roles folders load themselves; refreshItem is handed over so the folder
   * can refresh the viewer for the nodes it fills.
   */
  private Object[] loadFunctions(final FunctionsFolder parent) {
    if (!parent.isLoaded()) {
      Logger.debug("Loading function names for database: " + parent.getDatabaseName());
      parent.load(this::refreshItem);
    }
    return parent.getItems().toArray();
  }

  private Object[] loadUsers(final UsersFolder parent) {
    if (!parent.isLoaded()) {
      Logger.debug("Loading user names for database: " + parent.getDatabaseName());
      parent.load(this::refreshItem);
    }
    return parent.getItems().toArray();
  }

  private Object[] loadRoles(final RolesFolder parent) {
    if (!parent.isLoaded()) {
      Logger.debug("Loading role names for database: " + parent.getDatabaseName());
      parent.load(this::refreshItem);
    }
    return parent.getItems().toArray();
  }

  /**
   * Only ParentNode instances report a parent; any other element gets null.
   */
  public Object getParent(final Object element) {
    if (element instanceof ParentNode) {
      return ((ParentNode) element).getParent();
    }
    return null;
  }

  /**
   * Answers without loading anything. LazyFolder elements answer from the items they already hold,
   * while collections (under FLAG_COLLECTIONS) and views containers always answer yes, so the
   * expander shows before anything is loaded. A server counts only its databases, not its views
   * container.
   */
  @Override
  public boolean hasChildren(final Object element) {
    if (element instanceof StarredItemsNode) {
      return !((StarredItemsNode) element).getItems().isEmpty();
    }
    if (element instanceof FlatListNode) {
      return !((FlatListNode) element).getItems().isEmpty();
    }
    if (element instanceof ServerNode) {
      return !((ServerNode) element).getDatabases().isEmpty();
    }
    if (element instanceof DatabaseItem) {
      if ((flags & FLAG_FLAT) > 0) {
        return false;
      }
      final var node = (DatabaseItem) element;
      return !node.isLeaf();
    }
    if (element instanceof LazyFolder) {
      return !((LazyFolder) element).getItems().isEmpty();
    }
    if ((flags & FLAG_COLLECTIONS) > 0
        && element instanceof CollectionItem) {
      // Collection => Child elements will be loaded on demand!
      return true;
    }
    if ((flags & FLAG_COLLECTIONS) > 0
        && element instanceof IndexesContainer) {
      // Index containers count as expandable only once they hold at least one index.
      return ((IndexesContainer) element).getIndexCount() > 0;
    }
    if (element instanceof ViewsContainerNode) {
      return true;
    }
    return false;
  }

  /**
   * Only a List input yields elements. With the starred-items flag on, a StarredItemsNode is
   * inserted into the caller's own list at index 0, and the check on the first element keeps
   * repeated calls from adding a second one. An empty list stays empty.
   */
  public Object[] getElements(final Object input) {
    if (input instanceof List) {
      try {
        final List<Object> dbs = (List<Object>) input;
        if (FeatureFlag.STARRED_ITEMS.isEnabled()
            && !dbs.isEmpty()
            && !(dbs.get(0) instanceof StarredItemsNode)) {
          dbs.add(0, new StarredItemsNode());
        }
        return dbs.toArray();
      } catch (final ClassCastException e) {
        return new Object[0];
      }
    }
    return new Object[0];
  }

  public void dispose() {}

  public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}

  /**
   * Matches the server by reference (==), not equals, and the database by exact name. The viewer
   * reveals the selection, and nothing happens when there is no match.
   */
  public void selectDatabaseItem(final Connection server, final String db) {
    DatabaseItem dbItem = null;
    for (final TreeItem parentItem : viewer.getTree().getItems()) {
      if ((parentItem.getData() instanceof ServerNode)
          && ((ServerNode) parentItem.getData()).getConnection() == server) {
        for (final DatabaseItem item :
            ((ServerNode) parentItem.getData()).getDatabases()) {
          if (item.getName().equals(db)) {
            dbItem = item;
            break;
          }
        }
      }
    }
    if (dbItem != null) {
      viewer.setSelection(new StructuredSelection(dbItem), true);
    }
  }

  /**
   * Finds the named item in the given database by searching collections, then functions, then
   * views, so a collection wins over a view of the same name. Before the search it expands the
   * database and reloads and refreshes any folder not yet loaded. It expands the folder holding
   * the match before selecting it.
   */
  public void selectNamedItem(final Connection server, final String db, final String coll) {
    SelectableItem collection = null;
    outer:
    for (final TreeItem parentItem : viewer.getTree().getItems()) {
      if ((parentItem.getData() instanceof ServerNode)
          && ((ServerNode) parentItem.getData()).getConnection() == server) {
        for (final DatabaseItem item :
            ((ServerNode) parentItem.getData()).getDatabases()) {
          if (item.getName().equals(db)) {
            viewer.setExpandedState(item, true);
            // Preload the folders of the selected database
            if (!item.isCollectionsLoaded()) {
              item.getCollectionsFolder().reload();
              viewer.refresh(item.getCollectionsFolder(), true);
            }
            if (!item.isFunctionsLoaded()) {
              item.getFunctionsFolder().reload();
              viewer.refresh(item.getFunctionsFolder(), true);
            }
            if (!item.isViewsLoaded()) {
              item.getViewsFolder().reload();
              viewer.refresh(item.getViewsFolder(), true);
            }
            for (final Object child : item.getCollections()) {
              final CollectionItem castItem = (CollectionItem) child;
              if (castItem.getName().equals(coll)) {
                viewer.setExpandedState(item.getCollectionsFolder(), true);
                collection = castItem;
                // The labeled break ends all loops at the first match, including the server loop.
                break outer;
              }
            }
            for (final Object child : item.getFunctions()) {
              final FunctionItem castItem = (FunctionItem) child;
              if (castItem.getName().equals(coll)) {
                viewer.setExpandedState(item.getFunctionsFolder(), true);
                collection = castItem;
                break outer;
              }
            }
            for (final Object child : item.getViews()) {
              final ViewItem castItem = (ViewItem) child;
              if (castItem.getName().equals(coll)) {
                viewer.setExpandedState(item.getViewsFolder(), true);
                collection = castItem;
                break outer;
              }
            }
          }
        }
      }
    }
    if (collection != null) {
      viewer.setSelection(new StructuredSelection(collection), true);
    }
  }

  /**
   * Returns the top-level ServerNode whose connection is the same object as server, or null.
   */
  public ServerNode findDatabaseItem(final Connection server) {
    for (final TreeItem parentItem : viewer.getTree().getItems()) {
      if (parentItem.getData() instanceof ServerNode) {
        final var item = (ServerNode) parentItem.getData();
        if (item.getConnection() == server) {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * Returns the named DatabaseItem of that server, or null; only databases already held by the
   * ServerNode are searched.
   */
  public DatabaseItem findCollectionItem(final Connection server, final String db) {
    for (final TreeItem parentItem : viewer.getTree().getItems()) {
      if ((parentItem.getData() instanceof ServerNode)
          && ((ServerNode) parentItem.getData()).getConnection() == server) {
        for (final DatabaseItem item :
            ((ServerNode) parentItem.getData()).getDatabases()) {
          if (item.getName().equals(db)) {
            return item;
          }
        }
      }
    }
    return null;
  }

  /**
   * The show switches only affect getChildren for a DatabaseItem and refresh nothing themselves,
   * so the viewer must be refreshed for a change to appear.
   */
  public void setShowBuckets(boolean showBuckets) {
    this.showBuckets = showBuckets;
  }

  public void setShowViews(boolean showViews) {
    this.showViews = showViews;
  }

  public void setShowFunctions(boolean showFunctions) {
    this.showFunctions = showFunctions;
  }

  public boolean isShowBuckets() {
    return this.showBuckets;
  }

  public boolean isShowViews() {
    return this.showViews;
  }

  public boolean isShowFunctions() {
    return this.showFunctions;
  }
}
