package t3.utils.connman;

import java.util.List;

import app.utils.connman.ConnectionNode;

/**
 * What is selected in a connection manager window, as its buttons and menu items need it.
 */
class SelectionState {
    /** New entries may be added (false while a connect runs). */
    final boolean writable;
    final boolean singleSelection;
    final boolean anySelection;
    /** A selected entry cannot be changed: a root folder, or an entry of a synced folder. */
    final boolean locked;
    final boolean containsFolder;
    /** The (first) selected entry is a folder. */
    final boolean folderSelected;

    SelectionState(ConnectionManagerWindow window, boolean isVisible) {
        // Nothing counts as selected while the tree is not built or the window is hidden, so every
        // selection flag below is false then.
        List<ConnectionNode> selected = window.connectionTree == null || !isVisible ? List.of()
                : window.connectionTree.getSelectedNodes();
        writable = isVisible;
        anySelection = !selected.isEmpty();
        singleSelection = selected.size() == 1;
        locked = selected.stream().anyMatch(n -> n.isRoot() || n.isLinked());
        containsFolder = selected.stream().anyMatch(ConnectionNode::isFolder);
        // Only the first selected entry decides this. With a folder later in the selection, this
        // is false while containsFolder is true.
        folderSelected = anySelection && selected.get(0).isFolder();
    }
}
