package t3.resources.tree.folders;

import java.util.Collection;

import app.utils.connman.ConnectionOptions;

/**
 * A folder of the tree whose look (colour) can be set for it and all below it.
 */
public interface FolderNode extends SharedItem {

    ConnectionOptions getOptions();

    /**
     * Entries directly under this folder; deeper ones are reached through them.
     */
    Collection<SharedItem> getChildren();
}
