/*
 * The single page of the member-management wizard. It is built on SharePage for one folder and
 * titled with that folder's name.
 */
package app.sharing.access;

import app.sharing.SharePage;
import t3.sharing.SharedFolder;

/** The members wizard's only page. */
class ManageUserRolePage extends SharePage {

    final ManageUserRoleWizard wizard;

    ManageUserRolePage(ManageUserRoleWizard wizard, SharedFolder folder) {
        super(folder);
        this.wizard = wizard;
        // A folder named Team gives the title Members of "Team".
        setTitle("Members of \"" + folder.getName() + "\"");
    }
}
