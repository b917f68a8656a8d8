/*
 * From the context menu, acts on the owner window's selected node: a folder is renamed through the
 * manager with its resources, any other node is opened in the manager's editor, and no selection
 * does nothing.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.ConnectionNode;

/**
 * Edits the selected connection, or renames the selected folder (context menu).
 */
class EditMenuAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    EditMenuAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ConnectionNode node = owner.getSelectedItem();
        if (node == null) {
            return;
        }
        if (node.isFolder()) {
            // The tree item is refreshed only when renameFolder returns true.
            if (owner.getConnectionManager().renameFolder(node, owner.getConnectionManager().getResources())) {
                owner.refreshItem(node);
            }
        } else {
            owner.getConnectionManager().edit(node);
        }
    }
}
