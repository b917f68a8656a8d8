package t3.utils.tree.folders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import app.utils.connman.Connection;
import t3.utils.NamedThread;
import t3.utils.tree.DatabaseItem;
import t3.utils.tree.ParentNode;

/**
 * A folder of a database whose items are listed from the server when first needed.
 */
public abstract class LazyFolder implements ParentNode {
  private final String name;
  private final DatabaseItem database;
  /**
   * Starts empty, so getItems can answer before the first load. reload swaps in a whole new list
   * and never changes the old one.
   */
  private volatile List<Object> items = new ArrayList<>();
  private volatile boolean loaded;

  protected LazyFolder(final String name, final DatabaseItem database) {
    this.name = name;
    this.database = database;
  }

  /** The folder's items, built from the connection's listing. */
  protected abstract List<?> listItems();

  public List<Object> getItems() {
    return items;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Builds the items again from the connection's listing (listing first if there is none). */
  public void reload() {
    // Listing runs before anything is assigned. If listItems throws, the old items stay and loaded
    // keeps its value.
    items = new ArrayList<>(listItems());
    loaded = true;
  }

  /** Reloads in the background, then hands the folder to the callback. */
  public void load(final Consumer<Object> onLoaded) {
    new NamedThread(
            () -> {
              try {
                reload();
              } catch (final RuntimeException e) {
                Logger.error(e, "Could not list the " + name + " of " + getDatabaseName());
              }
              // Runs even when listing failed, and on the thread started here, not the caller's
              // thread.
              onLoaded.accept(this);
            },
            "LazyFolder::load")
        .start();
  }

  public Connection getConnection() {
    return database.getConnection();
  }

  public String getDatabaseName() {
    return database.getName();
  }

  public DatabaseItem getDatabaseNode() {
    return database;
  }

  @Override
  public ParentNode getParent() {
    return database;
  }

  @Override
  public String getNodeName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
