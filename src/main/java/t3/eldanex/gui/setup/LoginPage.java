/*
 * Login page bound to the wizard. Back goes to product activation, and Next depends on the login
 * result.
 */
package t3.eldanex.gui.setup;

import org.eclipse.jface.wizard.IWizardPage;

import t3.common.licensing.License;
import t3.common.licensing.server.ServerLicenseManager;
import t3.common.licensing.server.ServerLicense;
import t3.eldanex.gui.activation.LoginPageBase;

class LoginPage extends LoginPageBase {
    final ActivationWizard wizard;

    LoginPage(ActivationWizard w, String s) {
        super(s);
        wizard = w;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.productActivationPage;
    }

    @Override
    public IWizardPage getNextPage() {
        // Success disables Cancel as a side effect. A valid server license then leads to
        // finishPage, an offline-pending one that needs login leads to offlinePage, and anything
        // else leads to completePage. Without success, Next goes to manual activation.
        if (wizard.loginPage.succeeded) {
            wizard.setCancelEnabled(false);

            License license = ServerLicenseManager.getInstance().getLicense();
            if (license instanceof ServerLicense) {
                ServerLicense server = (ServerLicense) license;
                if (server.getStatus().isValid()) {
                    return wizard.finishPage;
                } else if (server.getStatus().isOfflinePending() && server.requiresLogin()) {
                    return wizard.offlinePage;
                }
            }
            return wizard.completePage;
        }

        return wizard.manualActivationPage;
    }
}
