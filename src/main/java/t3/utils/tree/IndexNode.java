package t3.utils.tree;

/**
 * The tree node of one index; it adds itself to its Indexes folder.
 */
public class IndexNode implements ParentNode {
  private final IndexEntry entry;
  private final IndexesContainer container;

  public IndexNode(final IndexEntry entry, final IndexesContainer container) {
    this.entry = entry;
    this.container = container;
    // Making the node is what adds it; building nodes again without clear() lists each index
    // twice.
    container.getIndexes().add(this);
  }

  public IndexEntry getEntry() {
    return entry;
  }

  @Override
  public ParentNode getParent() {
    return container;
  }

  @Override
  public String getNodeName() {
    return entry.getName();
  }

  @Override
  public String toString() {
    return entry.getName();
  }
}
