/*
 * Success page used when the server license is pending offline and needs login. Both previous and
 * next are null, ending the path.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.activation.ActivationSuccessPage;

class OfflineFinishPage extends ActivationSuccessPage {
    final ActivationWizard wizard;

    OfflineFinishPage(ActivationWizard w, String s) {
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
