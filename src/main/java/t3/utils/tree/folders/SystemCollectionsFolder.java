package t3.utils.tree.folders;

import java.util.List;

import t3.utils.tree.DatabaseItem;

/**
 * The System folder of a database: its "system." collections.
 */
public class SystemCollectionsFolder extends CollectionsFolder {
  public SystemCollectionsFolder(final DatabaseItem database) {
    super("System", database);
  }

  @Override
  protected List<String> listNames() {
    // Only the listing changes. Items are still collection items under this folder.
    return getConnection().getSystemCollectionNames(getDatabaseName());
  }
}
