/*
 * Base class for the items a database folder lists, holding the name, the parent folder and the
 * database. Colours are kept in the connection's ColorStore under three parts: database name,
 * parent node name and item name.
 */
package t3.utils.tree;

import org.eclipse.swt.graphics.Color;

/**
 * A named item a folder of a database lists (collection, view, bucket, function); its colour is
 * stored under (database, folder, name).
 */
public abstract class SelectableItem extends BaseNode {
  private final String name;
  private final ParentNode parent;
  private final DatabaseItem database;

  protected SelectableItem(final String name, final ParentNode parent, final DatabaseItem database) {
    this.name = name;
    this.parent = parent;
    this.database = database;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ParentNode getParent() {
    return parent;
  }

  /**
   * Returns the same node as getParent().
   */
  public ParentNode getParentNode() {
    return parent;
  }

  @Override
  public DatabaseItem getDatabase() {
    return database;
  }

  public String getDatabaseName() {
    return database.getName();
  }

  @Override
  public Color getColor() {
    // Example: item "users" in database "shop" under a folder node named "Collections" uses the
    // key ("shop", "Collections", "users"); without a connection there is no colour.
    return getConnection() == null ? null : getConnection().getColorStore().getColor(getDatabaseName(), parent.getNodeName(), name);
  }

  @Override
  public void setColor(final Color color) {
    // Without a connection the colour is not stored.
    if (getConnection() != null) {
      getConnection().getColorStore().setColor(color, getDatabaseName(), parent.getNodeName(), name);
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
