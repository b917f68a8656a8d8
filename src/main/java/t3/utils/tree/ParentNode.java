package t3.utils.tree;

/**
 * A node of the collection tree that knows the node above it.
 */
public interface ParentNode {
  /** The node above, or null at the top. */
  ParentNode getParent();

  /** The name the node is stored and coloured under. */
  String getNodeName();
}
