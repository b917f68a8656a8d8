/*
 * A tree node for one database under its server node, owning four folders that each take this
 * database as owner. The folders keep the listed items; this class passes on their items and
 * loaded flags, and builds flat list nodes that read a folder's items each time they are asked.
 */
package t3.utils.tree;

import java.util.List;
import java.util.function.Consumer;

import app.utils.connman.Connection;
import t3.utils.tree.folders.BucketsFolder;
import t3.utils.tree.folders.CollectionsFolder;
import t3.utils.tree.folders.FunctionsFolder;
import t3.utils.tree.folders.ViewsFolder;

/**
 * A database of a connection in the collection tree, with its folders of collections, views,
 * functions and buckets.
 */
public class DatabaseItem implements ParentNode {
  private final ServerNode server;
  private final String name;
  /**
   * Created once with the database and kept across reloads, so the tree keeps the same folder
   * objects.
   */
  private final CollectionsFolder collections = new CollectionsFolder(this);
  private final ViewsFolder views = new ViewsFolder(this);
  private final FunctionsFolder functions = new FunctionsFolder(this);
  private final BucketsFolder buckets = new BucketsFolder(this);

  public DatabaseItem(final ServerNode server, final String name) {
    this.server = server;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Connection getConnection() {
    return server.getConnection();
  }

  /** A database always shows its folders. */
  public boolean isLeaf() {
    // Fixed, so the tree offers to expand a database before anything has been listed.
    return false;
  }

  public CollectionsFolder getCollectionsFolder() {
    return collections;
  }

  public ViewsFolder getViewsFolder() {
    return views;
  }

  public FunctionsFolder getFunctionsFolder() {
    return functions;
  }

  public BucketsFolder getBucketsFolder() {
    return buckets;
  }

  /**
   * A new node each call; since it holds a method reference rather than a copy, it always lists
   * the folder's current items.
   */
  public FlatListNode getBucketListNode() {
    return new FlatListNode("All buckets", this, buckets::getItems);
  }

  public FlatListNode getViewListNode() {
    return new FlatListNode("All views", this, views::getItems);
  }

  public FlatListNode getFunctionListNode() {
    return new FlatListNode("All functions", this, functions::getItems);
  }

  public boolean isCollectionsLoaded() {
    return collections.isLoaded();
  }

  public boolean isViewsLoaded() {
    return views.isLoaded();
  }

  public boolean isFunctionsLoaded() {
    return functions.isLoaded();
  }

  public List<Object> getCollections() {
    return collections.getItems();
  }

  public List<Object> getViews() {
    return views.getItems();
  }

  public List<Object> getFunctions() {
    return functions.getItems();
  }

  /**
   * Builds the collections, views and buckets folders from the connection's listing of the
   * database and hands each folder to the callback.
   */
  public void load(final Consumer<Object> onLoaded) {
    // All three folders are reloaded before the callback sees the first one; the functions folder
    // is neither reloaded nor handed on here.
    collections.reload();
    views.reload();
    buckets.reload();
    onLoaded.accept(collections);
    onLoaded.accept(views);
    onLoaded.accept(buckets);
  }

  @Override
  public ParentNode getParent() {
    // The server node is the parent, as the folders sit between the database and its items.
    return server;
  }

  @Override
  public String getNodeName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
