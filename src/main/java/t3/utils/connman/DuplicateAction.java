/*
 * Copies each selected connection with duplicate, names each copy through the manager's store, and
 * inserts all copies in one insertConnections call. Nothing happens unless the owner window
 * reports the selection as duplicable.
 */
package t3.utils.connman;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.ConnectionNode;

/**
 * Duplicates the selected connections, each under a name not yet used in its folder.
 */
class DuplicateAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    DuplicateAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!owner.canDuplicateSelection()) {
            return;
        }
        ConnectionManagerBase manager = owner.getConnectionManager();
        List<ConnectionNode> copies = new ArrayList<>();
        for (ConnectionNode node : owner.connectionTree.getSelectedNodes()) {
            ConnectionNode copy = node.duplicate();
            // uniqueName sees all of the manager's current nodes; the copies made here join them
            // only at the insert below.
            copy.setName(manager.getStore().uniqueName(copy, false, null, manager.getAllNodes(), List.of()));
            copies.add(copy);
        }
        manager.insertConnections(-1, copies.toArray(new ConnectionNode[0]));
    }
}
