/*
 * Supplies the Collections folder's children: LazyFolder's reload calls listItems, which wraps
 * each name from listNames in a CollectionItem under this folder and its database.
 */
package t3.utils.tree.folders;

import java.util.List;
import java.util.stream.Collectors;

import t3.utils.tree.CollectionItem;
import t3.utils.tree.DatabaseItem;

/**
 * The Collections folder of a database.
 */
public class CollectionsFolder extends LazyFolder {
  public CollectionsFolder(final DatabaseItem database) {
    this("Collections", database);
  }

  /**
   * Lets a subclass pick another folder name while keeping the same CollectionItem wrapping.
   */
  protected CollectionsFolder(final String name, final DatabaseItem database) {
    super(name, database);
  }

  /**
   * A subclass overrides this to choose which collection names the folder shows.
   */
  protected List<String> listNames() {
    return getConnection().getCollectionNames(getDatabaseName(), false, false);
  }

  @Override
  protected List<?> listItems() {
    return listNames().stream().map(n -> new CollectionItem(n, this, getDatabaseNode())).collect(Collectors.toList());
  }
}
