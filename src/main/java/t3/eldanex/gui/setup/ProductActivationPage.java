/*
 * Product activation page bound to the wizard. Its Back goes to the agreement page given at
 * construction, which is null on a first run, and its Next is the login page.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.activation.EulaPage;

class ProductActivationPage extends t3.eldanex.gui.activation.ProductActivationPage {
    final EulaPage eulaPage;
    final ActivationWizard wizard;

    ProductActivationPage(ActivationWizard w, String s, EulaPage p) {
        super(s);
        wizard = w;
        eulaPage = p;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return eulaPage;
    }


    @Override
    public IWizardPage getNextPage() {
        return wizard.loginPage;
    }
}
