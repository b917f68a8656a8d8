/*
 * Takes its parent and database from the wrapped CollectionItem. Keeps its color in the
 * connection's color store, keyed by database name, collection name and the marker
 * "$CollectionHistory".
 */
package t3.utils.tree;

import org.eclipse.swt.graphics.Color;

/** Tree node for the history of a collection. */
public class CollectionHistoryNode extends BaseNode {
  private final CollectionItem collection;

  public CollectionHistoryNode(final CollectionItem collection) {
    this.collection = collection;
  }

  @Override
  public ParentNode getParent() {
    return collection.getParentNode();
  }

  @Override
  public String getName() {
    return "Collection history";
  }

  @Override
  public DatabaseItem getDatabase() {
    return collection.getDatabase();
  }

  public CollectionItem getCollection() {
    return collection;
  }

  /**
   * Without a connection there is no color. A color stored under this node's own key wins;
   * otherwise it falls back to the entry keyed by database name, parent node name and collection
   * name.
   */
  @Override
  public Color getColor() {
    final var conn = getConnection();
    if (conn == null) {
      return null;
    }
    {
      final var color =
          conn.getColorStore()
              .getColor(
                  collection.getDatabaseName(),
                  collection.getName(),
                  "$CollectionHistory");
      if (color != null) {
        return color;
      }
    }
    return getConnection()
        .getColorStore()
        .getColor(
            collection.getDatabaseName(),
            collection.getParentNode().getNodeName(),
            collection.getName());
  }

  /**
   * Writes under the same three-part key that getColor checks first; with no connection nothing is
   * stored.
   */
  @Override
  public void setColor(final Color color) {
    final var conn = getConnection();
    if (conn == null) {
      return;
    }
    conn.getColorStore()
        .setColor(
            color,
            collection.getDatabaseName(),
            collection.getName(),
            "$CollectionHistory");
  }
}
