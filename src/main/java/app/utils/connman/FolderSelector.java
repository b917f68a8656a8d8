/*
 * Fills a read-only combo with the local root followed by every folder of the connection manager,
 * each labelled by its path. It stores a parallel list of their path nodes on the combo. Combo
 * index i and list index i name the same folder, which is how getSelectedFolder and selectFolder
 * map between labels and nodes. Creating the combo selects the root and clears the shared
 * not-import-target flag.
 */
package app.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.tree.PathNode;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.widgets.GridDataBuilder;

/**
 * A combo of the folders connections can be imported into, shown with their paths.
 */
class FolderSelector {

    /**
     * Key under which createCombo stores the node list as the combo's data.
     */
    private static final String NODES = "folderNodes";

    private final Composite parent;
    private final AtomicBoolean notImportTarget;

    /**
     * @param notImportTarget set while the chosen folder cannot take imported connections
     */
    FolderSelector(Composite parent, AtomicBoolean notImportTarget) {
        this.parent = parent;
        this.notImportTarget = notImportTarget;
    }

    Combo createCombo() {
        Combo combo = new Combo(parent, SWT.READ_ONLY);
        combo.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        ConnectionTree tree = ConnectionManager.getInstance().getTree();
        List<PathNode> nodes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // The root goes in first, so index 0, which is selected below, is the root level.
        nodes.add(tree.getLocalRoot().getPathNode());
        labels.add("<root level>");
        for (ConnectionNode folder : ConnectionManager.getInstance().getFolderTree().getFolders()) {
            nodes.add(folder.getPathNode());
            labels.add(pathOf(folder, tree));
        }
        combo.setItems(labels.toArray(new String[0]));
        combo.setData(NODES, nodes);
        combo.select(0);
        // The root can take imported connections, so the flag starts cleared to match the initial
        // selection.
        notImportTarget.set(false);
        return combo;
    }

    private static String pathOf(ConnectionNode folder, ConnectionTree tree) {
        StringBuilder path = new StringBuilder(folder.getName());
        // Walks parent uuids outward until a parent is missing or is the root group, prepending
        // each name: folder B inside A under the root gives "A / B".
        for (ConnectionNode n = tree.findByUuid(folder.getParentUuid()); n != null && !n.isRootGroup();
                n = tree.findByUuid(n.getParentUuid())) {
            path.insert(0, n.getName() + " / ");
        }
        return path.toString();
    }

    /**
     * @return the folder chosen in the combo, or null
     */
    static PathNode getSelectedFolder(Combo combo) {
        if (combo == null || combo.isDisposed() || combo.getSelectionIndex() < 0) {
            return null;
        }
        // Reads the node at the same index in the parallel list.
        return ((List<PathNode>) combo.getData(NODES)).get(combo.getSelectionIndex());
    }

    /**
     * Chooses the folder in the combo; an unknown folder leaves the choice as it is.
     */
    static void selectFolder(Combo combo, PathNode folder) {
        if (combo == null || combo.isDisposed() || folder == null) {
            return;
        }
        // Compares by uuid, so a different PathNode object for the same folder still matches.
        int index = ((List<PathNode>) combo.getData(NODES)).stream().map(PathNode::getUuid).toList().indexOf(folder.getUuid());
        if (index >= 0) {
            combo.select(index);
        }
    }
}
