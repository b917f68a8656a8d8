/*
 * Routes the wizard's merge configuration step based on the context's mode: in change-source mode
 * there is no next page and Back returns to the start page, otherwise Next leads to the merge
 * preview and Back to the local/foreign field page. Pressing Next starts the preview load before
 * the base page handles the press.
 */
package t3.eldanex.gui.reschema;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.reschema.FieldKey;
import t3.eldanex.gui.reschema.pages.MergeConfigPage;

/**
 * Wizard page of the {@link ReschemaWizard} that skips the merge preview when the wizard changes the source.
 */
class ConfigurablePage extends MergeConfigPage {

    final ReschemaWizard owner;
    
    ConfigurablePage(final ReschemaWizard owner, FieldKey fieldKey, boolean useEmbeddedDocument, boolean includeCount, boolean includeLastOperation) {
        super(fieldKey, useEmbeddedDocument, includeCount, includeLastOperation);
        this.owner = owner;
    }


    /*
     * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
     */
    @Override
    public IWizardPage getNextPage() {
        if (owner.context.getMode() == WizardMode.CHANGE_SOURCE) {
            // Returning null leaves no next page, so JFace cannot flip forward from here in this
            // mode.
            return null;
        } else {
            return owner.mergePreviewPage;
        }
    }


    /*
     * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
     */
    @Override
    public IWizardPage getPreviousPage() {
        if (owner.context.getMode() == WizardMode.CHANGE_SOURCE) {
            return owner.startPage;
        } else {
            return owner.localForeignPage;
        }
    }


    @Override
    public boolean nextPressed() {
        // Request the preview data.
        owner.mergePreviewPage.loadPreview();
        // loadPreview starts a background thread, so the preview page first shows its waiting
        // message and stays incomplete until the documents arrive.
        return super.nextPressed();
    }


}
