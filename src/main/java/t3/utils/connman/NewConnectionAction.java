package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the editor for a new connection in the selected folder (or beside the selected connection).
 */
class NewConnectionAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    NewConnectionAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The new connection's parent is the folder given by getSelectedFolderOrRoot.
        owner.getConnectionManager().newConnection(owner.getSelectedFolderOrRoot().getUuid());
    }
}
