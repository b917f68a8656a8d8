package t3.tree;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.utils.connman.ConnectionNode;

/**
 * Holds the nodes of synced folders and writes changes back to them.
 */
public interface FolderSyncTarget {

    /**
     * @return the nodes of each synced folder.
     */
    Map<Folder, Collection<PathNode>> getFolderNodes();

    /**
     * Saves the given connections into the folder.
     *
     * @return true if the folder was saved.
     */
    boolean syncFolder(Folder folder, List<ConnectionNode> connections);

    /**
     * Takes the given changed nodes, which stay in the folder, as the folder's current nodes.
     */
    void removeFolderNodes(Folder folder, List<PathNode> nodes);

    /**
     * Takes the given nodes, deleted or moved out of the folder, off the folder.
     */
    void addFolderNodes(Folder folder, List<PathNode> nodes);
}
