/*
 * Troubleshooting page in the setup wizard. Its Back goes to the product activation page, and it
 * reports no following page, so it ends the path.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.activation.TroubleshootingPage;

class ActivationStatusPage extends TroubleshootingPage {
    final ActivationWizard wizard;

    ActivationStatusPage(ActivationWizard w, String s) {
        super(s);
        wizard = w;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.productActivationPage;
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }
}
