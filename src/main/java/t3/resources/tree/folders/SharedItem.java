package t3.resources.tree.folders;

/**
 * An entry of a folder tree.
 */
public interface SharedItem {
}
