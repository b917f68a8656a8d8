package t3.tree.content.target;

/**
 * Where a resource is kept: locally or in a synced folder.
 */
public interface Target {
}
