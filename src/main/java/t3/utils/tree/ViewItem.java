package t3.utils.tree;

/**
 * A view of a database.
 */
public class ViewItem extends SelectableItem {
  /**
   * Takes the folder that lists it as parent, and the database it belongs to.
   */
  public ViewItem(final String name, final ParentNode parent, final DatabaseItem database) {
    super(name, parent, database);
  }
}
