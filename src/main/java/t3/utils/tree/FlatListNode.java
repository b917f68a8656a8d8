package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A node listing, flat, the items of a folder of a database (e.g. all buckets).
 */
public class FlatListNode implements ParentNode {
  private final String name;
  private final ParentNode parent;
  private final Supplier<List<Object>> items;

  public FlatListNode(final String name, final ParentNode parent, final Supplier<List<Object>> items) {
    this.name = name;
    this.parent = parent;
    this.items = items;
  }

  public List<Object> getItems() {
    // The supplier runs on each call and the result is copied, so changes to it never reach the
    // folder.
    return new ArrayList<>(items.get());
  }

  @Override
  public ParentNode getParent() {
    // The parent is the node given at construction, here a database.
    return parent;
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
