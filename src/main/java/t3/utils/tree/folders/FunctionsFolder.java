/*
 * Supplies the Functions folder's children: LazyFolder's reload calls listItems, which asks the
 * connection for the database's function names and wraps each in a FunctionItem.
 */
package t3.utils.tree.folders;

import java.util.List;
import java.util.stream.Collectors;

import t3.utils.tree.FunctionItem;
import t3.utils.tree.DatabaseItem;

/**
 * The Functions folder of a database.
 */
public class FunctionsFolder extends LazyFolder {
  public FunctionsFolder(final DatabaseItem database) {
    super("Functions", database);
  }

  @Override
  protected List<?> listItems() {
    // Each item gets this folder as its parent and the database node.
    return getConnection().getFunctionNames(getDatabaseName()).stream().map(n -> new FunctionItem(n, this, getDatabaseNode())).collect(Collectors.toList());
  }
}
