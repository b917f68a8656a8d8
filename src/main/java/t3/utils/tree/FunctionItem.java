package t3.utils.tree;

/**
 * A stored JavaScript function of a database (system.js).
 */
public class FunctionItem extends SelectableItem {
  public FunctionItem(final String name, final ParentNode parent, final DatabaseItem database) {
    // The colour is stored under the database, the parent's node name and this name.
    super(name, parent, database);
  }
}
