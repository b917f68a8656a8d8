package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The Views node of a connection: the views of every database whose views are listed.
 */
public class ViewsContainerNode implements ParentNode {
  private final ServerNode server;

  public ViewsContainerNode(final ServerNode server) {
    this.server = server;
  }

  /**
   * Builds a new list on each call. Databases whose views are not loaded yet are left out, so the
   * list grows as databases load.
   */
  public List<Object> getItems() {
    final List<Object> views = new ArrayList<>();
    for (final DatabaseItem db : server.getDatabases()) {
      if (db.isViewsLoaded()) {
        views.addAll(db.getViews());
      }
    }
    return views;
  }

  @Override
  public ParentNode getParent() {
    return server;
  }

  @Override
  public String getNodeName() {
    return "Views";
  }

  @Override
  public String toString() {
    return "Views";
  }
}
