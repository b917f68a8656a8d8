/*
 * Selection handler that opens the member-rights wizard for the shared folder selected in the
 * pane's resource tree, then refreshes the pane when the wizard finishes.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.sharing.access.ManageUserRoleWizard;
import app.sharing.folders.SharedFolderItem;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.gui.wizard.SettingsWizardDialog;

/** "Manage members rights": the members wizard of the selected shared folder. */
class ManageAccessListener extends SelectionAdapter {

    final MyResourcesPane pane;

    ManageAccessListener(MyResourcesPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        SharedFolderItem folder = pane.resourceTree.getSelectedFolder();
        // The feature check runs only when a folder is selected.
        if (folder == null || !AppConfig.requireFeature(pane.getShell(), Feature.TEAM_SHARING))
            return;
        // 0 is Window.OK in JFace; a cancelled wizard leaves the pane unrefreshed.
        if (new SettingsWizardDialog(pane.getShell(), new ManageUserRoleWizard(folder.getFolder()), null, false, true, false).open() == 0)
            pane.refreshResources();
    }
}
