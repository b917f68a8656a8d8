/*
 * Code entry page bound to the wizard: Back returns to the browser login page, and Next goes to
 * the completion page.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.activation.ActivationCodePage;

class LoginCodePage extends ActivationCodePage {
    final ActivationWizard wizard;

    LoginCodePage(ActivationWizard w, String s) {
        super(s);
        wizard = w;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.loginPage;
    }

    @Override
    public IWizardPage getNextPage() {
        return wizard.completePage;
    }
}
