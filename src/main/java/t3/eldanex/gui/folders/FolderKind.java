package t3.eldanex.gui.folders;

/** The choice made in the item picker; also names the resource type of query folders. */
public class FolderKind {

    /**
     * Static, so every instance and subclass gives the same id.
     */
    public static String getTypeId() {
        return "folder";
    }
}
