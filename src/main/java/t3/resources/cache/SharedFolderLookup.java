package t3.resources.cache;

import app.utils.connman.ConnectionManager;
import t3.tree.Folder;

/**
 * Finds a synced folder by its id among the folders the connection manager knows.
 */
public class SharedFolderLookup {

    public static final SharedFolderLookup INSTANCE = new SharedFolderLookup();

    /**
     * @param folderId the hex ObjectId of the folder
     * @return the folder, or null if it is not known
     */
    public Folder getSharedFolder(String folderId) {
        // Folders without an ObjectId never match. folderId must be in the lowercase hex form that
        // toHexString gives, and the first match in key-set order wins.
        return ConnectionManager.getInstance().getSyncTarget().getFolderNodes().keySet().stream()
                .filter(f -> f.getObjectId() != null && f.getObjectId().toHexString().equals(folderId))
                .findFirst().orElse(null);
    }
}
