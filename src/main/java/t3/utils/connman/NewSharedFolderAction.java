package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * New shared folder: shared folders are kept by the team-sharing service, which this installation
 * is not connected to, so the user is told so.
 */
class NewSharedFolderAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    NewSharedFolderAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        MessageDialogs.showInformation(owner.getShell(), "New shared folder",
                "Shared folders are kept by the team-sharing service, which this installation is not connected to.");
    }
}
