package t3.utils.tree.folders;

import java.util.List;

import t3.utils.tree.ConnectionHandler;

/**
 * The System folder of a database: its "system." collections.
 */
public class SystemCollectionsFolder extends CollectionsFolder {
  public SystemCollectionsFolder(final ConnectionHandler database) {
    super("System", database);
  }

  @Override
  protected List<String> listNames() {
    return getConnection().getSystemCollectionNames(getDatabaseName());
  }
}
