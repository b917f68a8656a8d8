package t3.utils.tree;

/**
 * A view of a database.
 */
public class BrowserHost extends SelectableItem {
  public BrowserHost(final String name, final ParentNode parent, final ConnectionHandler database) {
    super(name, parent, database);
  }
}
