/*
 * Top node of the collection tree for one connection: it lists the connection's databases once, on
 * first request, and owns a Views node that collects views across those databases.
 */
package t3.utils.tree;

import java.util.List;
import java.util.stream.Collectors;

import app.utils.connman.Connection;

/**
 * An open connection in the collection tree: its databases, listed when first needed.
 */
public class ServerNode implements ParentNode {
  private final Connection connection;
  private final ViewsContainerNode viewsContainer = new ViewsContainerNode(this);
  /**
   * Null until the first getDatabases() call.
   */
  private List<DatabaseItem> databases;

  public ServerNode(final Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  /**
   * Synchronized so concurrent first calls list the databases only once; later calls return the
   * same list, so databases created after that do not show.
   */
  public synchronized List<DatabaseItem> getDatabases() {
    if (databases == null) {
      databases =
          connection.getDatabaseNames().stream()
              .map(name -> new DatabaseItem(this, name))
              .collect(Collectors.toList());
    }
    return databases;
  }

  public ViewsContainerNode getViewsContainer() {
    return viewsContainer;
  }

  @Override
  public ParentNode getParent() {
    // No parent: a server node is the top of the tree.
    return null;
  }

  @Override
  public String getNodeName() {
    return connection.getDisplayName();
  }

  @Override
  public String toString() {
    return connection.getDisplayName();
  }
}
