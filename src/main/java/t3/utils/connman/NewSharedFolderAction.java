/*
 * Opens the shared folder wizard if the check on the owner's shell allows a new folder, then
 * refreshes the owner's tree so a folder made in the wizard shows.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.sharing.access.CreateSharedFolderWizard;
import t3.eldanex.gui.sidebar.AddFolderListener;
import t3.utils.gui.wizard.SettingsWizardDialog;

/**
 * Creates a shared folder with the team-sharing wizard, then shows the connections again.
 */
class NewSharedFolderAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    NewSharedFolderAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // When mayCreateFolder returns false, no wizard opens and the tree is not refreshed.
        if (!AddFolderListener.mayCreateFolder(owner.getShell()))
            return;
        new SettingsWizardDialog(owner.getShell(), new CreateSharedFolderWizard(), null, false, false, false).open();
        owner.refreshTree();
    }
}
