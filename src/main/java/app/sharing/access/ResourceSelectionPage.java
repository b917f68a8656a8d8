package app.sharing.access;

import app.sharing.ResourceCopyPage;

/** Page 2 of the shared-folder wizard: the resources to copy; its panels lay out once shown. */
class ResourceSelectionPage extends ResourceCopyPage {

    final CreateSharedFolderWizard wizard;

    ResourceSelectionPage(CreateSharedFolderWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Layouts are enabled only when the page is shown; hiding it does not disable them again.
        if (visible)
            enableLayouts();
    }
}
