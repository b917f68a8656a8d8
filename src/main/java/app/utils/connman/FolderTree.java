package app.utils.connman;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of a connection manager, as the import places connections into them.
 */
public class FolderTree {

    private final ConnectionManagerBase manager;

    FolderTree(ConnectionManagerBase manager) {
        this.manager = manager;
    }

    /**
     * @return a new list of every folder (the caller may add to it)
     */
    public List<ConnectionNode> getFolders() {
        final List<ConnectionNode> folders = new ArrayList<>();
        // Only group nodes are kept. The list is newly built on each call.
        for (ConnectionNode node : manager.getStore().listChildren(manager.getStore().getLocalRoot(), true)) {
            if (node.isGroup()) {
                folders.add(node);
            }
        }
        return folders;
    }

    /**
     * Expands the folders in the manager's window, if it is open.
     */
    public void expand(List<ConnectionNode> folders) {
        // When the manager's window is not open, nothing is selected or expanded.
        if (manager.getWindow() != null) {
            manager.getWindow().selectItems(folders);
        }
    }
}
