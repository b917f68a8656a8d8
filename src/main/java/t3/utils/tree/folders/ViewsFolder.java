/*
 * Supplies the Views folder's children: LazyFolder's reload calls listItems, which asks the
 * connection for the database's view names and wraps each in a ViewItem.
 */
package t3.utils.tree.folders;

import java.util.List;
import java.util.stream.Collectors;

import t3.utils.tree.ViewItem;
import t3.utils.tree.DatabaseItem;

/**
 * The Views folder of a database.
 */
public class ViewsFolder extends LazyFolder {
  public ViewsFolder(final DatabaseItem database) {
    super("Views", database);
  }

  @Override
  protected List<?> listItems() {
    // Each item gets this folder as its parent and the database node.
    return getConnection().getViewNames(getDatabaseName()).stream().map(n -> new ViewItem(n, this, getDatabaseNode())).collect(Collectors.toList());
  }
}
