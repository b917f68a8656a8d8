/*
 * Closing page of the setup wizard. It has no previous or next page, so the user can neither go
 * back nor move on from it.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.activation.CompletePageBase;

class CompletePage extends CompletePageBase {
    final ActivationWizard wizard;

    CompletePage(ActivationWizard w, String s) {
        super(s);
        wizard = w;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return null;
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }
}
