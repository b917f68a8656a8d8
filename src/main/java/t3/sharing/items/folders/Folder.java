package t3.sharing.items.folders;

/** A top-level folder of a folder tree. */
public interface Folder {

    /**
     * Whether this top-level folder is shown in the tree.
     */
    boolean isVisible();
}
