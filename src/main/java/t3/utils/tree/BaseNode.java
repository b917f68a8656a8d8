package t3.utils.tree;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.Connection;

/**
 * A named node of the collection tree inside a database, with a colour the user can set.
 */
public abstract class BaseNode implements ParentNode {
  @Override
  public abstract ParentNode getParent();

  public abstract String getName();

  public abstract DatabaseItem getDatabase();

  public abstract Color getColor();

  public abstract void setColor(Color color);

  @Override
  public String getNodeName() {
    // The node name is the item's name, so colours and lookups are keyed by it.
    return getName();
  }

  /** The connection of the node's database, or null without one. */
  protected Connection getConnection() {
    // The database is read once, so the null check and the call use the same value.
    final DatabaseItem db = getDatabase();
    return db == null ? null : db.getConnection();
  }
}
