/*
 * Manual activation step whose Back returns to product activation. It has no next page, so the
 * path ends here.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.activation.ManualActivationPageBase;

class ManualActivationPage extends ManualActivationPageBase {
    final ActivationWizard wizard;

    ManualActivationPage(ActivationWizard w, String s) {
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
