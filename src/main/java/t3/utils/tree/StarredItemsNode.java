package t3.utils.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "Starred" node above the connections: the tree items the user starred.
 */
public class StarredItemsNode {
  /**
   * The list is static, so every instance shows the same starred items.
   */
  private static final List<Object> STARRED = new CopyOnWriteArrayList<>();

  /** Stars or unstars a tree item. */
  public static void setStarred(final Object item, final boolean starred) {
    if (!starred) {
      STARRED.remove(item);
    } else if (!STARRED.contains(item)) {
      STARRED.add(item);
    }
  }

  public List<Object> getItems() {
    // This is the live shared list, not a copy.
    return STARRED;
  }

  @Override
  public String toString() {
    return "Starred";
  }
}
