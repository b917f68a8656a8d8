package t3.utils.tree;

import java.util.Optional;

/**
 * A collection of a database: below it its indexes and, for user collections, its history.
 */
public class CollectionItem extends SelectableItem {
  /**
   * The folder and the history node are made once per item and then reused.
   */
  private final IndexesContainer indexes = new IndexesContainer(this);
  private final CollectionHistoryNode historyNode = new CollectionHistoryNode(this);

  public CollectionItem(final String name, final ParentNode parent, final DatabaseItem database) {
    super(name, parent, database);
  }

  public IndexesContainer getIndexesContainer() {
    return indexes;
  }

  /**
   * Whether the Indexes folder holds the listing; while empty the listing is asked for again (the
   * connection answers from its last listing).
   */
  public boolean isIndexesLoaded() {
    // Clearing the folder makes the collection count as not loaded again.
    return indexes.getIndexCount() > 0;
  }

  /** System collections keep no history. */
  public Optional<CollectionHistoryNode> getHistoryNode() {
    // Example: "system.views" has no history node, though one is still built for it.
    return getName().startsWith("system.") ? Optional.empty() : Optional.of(historyNode);
  }
}
