/*
 * The Indexes folder below a collection; it reaches the database and the connection through that
 * collection. IndexNode constructors fill it, CollectionItem reads its size to tell whether the
 * indexes were listed, and clear() empties it again.
 */
package t3.utils.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bson.Document;

import app.utils.connman.Connection;

/**
 * The Indexes folder of a collection; its entries are the index nodes added to it.
 */
public class IndexesContainer implements ParentNode {
  private final CollectionItem collection;
  /**
   * Copy-on-write, so a reader going through the list sees a fixed snapshot while index nodes add
   * themselves.
   */
  private final List<IndexNode> indexes = new CopyOnWriteArrayList<>();
  /** Options of the listIndexes command. */
  private final Document options = new Document();

  public IndexesContainer(final CollectionItem collection) {
    this.collection = collection;
  }

  public CollectionItem getCollection() {
    return collection;
  }

  public DatabaseItem getDatabase() {
    return collection.getDatabase();
  }

  public Connection getConnection() {
    return collection.getDatabase().getConnection();
  }

  public List<IndexNode> getIndexes() {
    return indexes;
  }

  /**
   * Zero is read by CollectionItem as "not listed yet", so a collection with no index nodes is
   * asked for its indexes again.
   */
  public int getIndexCount() {
    return indexes.size();
  }

  public Document getOptions() {
    return options;
  }

  /**
   * After this the collection counts as not loaded until index nodes are added anew.
   */
  public void clear() {
    indexes.clear();
  }

  @Override
  public ParentNode getParent() {
    return collection;
  }

  @Override
  public String getNodeName() {
    return "Indexes";
  }

  @Override
  public String toString() {
    return "Indexes";
  }
}
