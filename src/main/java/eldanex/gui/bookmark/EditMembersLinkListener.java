/*
 * Opens the member-role wizard for the folder shown in the info panel when the link is clicked.
 * Nothing happens when no resource is shown or when the team-sharing feature check fails. Nothing
 * happens either when the registry holds no shared folder under the resource id's hex string.
 */
package eldanex.gui.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.sharing.access.ManageUserRoleWizard;
import t3.sharing.SharedFolder;
import t3.sharing.SharedFolderRegistry;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.gui.wizard.SettingsWizardDialog;

/** The "Add/Edit members" link: the members wizard of the folder shown in the info panel. */
class EditMembersLinkListener extends SelectionAdapter {

    final ResourceInfoPanel owner;

    EditMembersLinkListener(ResourceInfoPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The null check comes first, so the feature prompt appears only when there is a resource
        // to act on.
        if (owner.currentResource == null || !AppConfig.requireFeature(owner.getShell(), Feature.TEAM_SHARING))
            return;
        SharedFolder folder = SharedFolderRegistry.INSTANCE.getSharedFolder(owner.currentResource.getId().toHexString());
        if (folder != null)
            new SettingsWizardDialog(owner.getShell(), new ManageUserRoleWizard(folder), null, false, true, false).open();
    }
}
