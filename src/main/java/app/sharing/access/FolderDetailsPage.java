package app.sharing.access;

import app.sharing.NewFolderPage;

/** Page 1 of the shared-folder wizard: name and invitees. */
class FolderDetailsPage extends NewFolderPage {

    final CreateSharedFolderWizard wizard;

    /**
     * Only stores the wizard; everything else comes from NewFolderPage.
     */
    FolderDetailsPage(CreateSharedFolderWizard wizard) {
        this.wizard = wizard;
    }
}
