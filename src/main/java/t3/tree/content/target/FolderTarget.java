/*
 * Wraps a Folder to mark a resource as kept in that synced folder rather than locally.
 */
package t3.tree.content.target;

import t3.tree.Folder;

/**
 * A synced folder.
 */
public class FolderTarget implements Target {

    private final Folder folder;

    public FolderTarget(Folder folder) {
        this.folder = folder;
    }

    public Folder getFolder() {
        return folder;
    }
}
