/*
 * Timer task that, while its login page is showing, starts a browser login for the wizard's
 * current session and applies the result. It ignores results from a session the wizard has since
 * replaced. On success it works on the UI thread. It stops the poll timer, marks the page done and
 * succeeded, resets the server license manager and refreshes the license. It then reloads the main
 * window and advances when possible.
 */
package t3.eldanex.gui.activation;

import java.util.TimerTask;

import org.eclipse.jface.wizard.IWizardPage;
import org.pmw.tinylog.Logger;

import t3.common.auth.LoginSession;
import t3.common.licensing.server.ServerLicenseManager;
import app.eldanex.gui.AppWindow;
import t3.utils.AppConfig;
import t3.utils.usage.UsageLogger;
import t3.utils.widgets.WidgetUtils;

class LoginPollTask extends TimerTask {
    final LoginPageBase page;

    LoginPollTask(LoginPageBase p) {
        super();
        page = p;
    }

    @Override
    public void run() {
        if (page.isCurrentPage()) {
            UsageLogger.INSTANCE.logInAppRegistrationBrowserLaunch();
            LoginSession session = page.getActivationWizard().getLoginSession();
            WidgetUtils.runOnUiThread(page.browserHint, () -> {
                page.browserHint.setVisible(true);
            });

            try {
                page.accountManager.startLogin(session).whenComplete((v, e) -> {
                    // Compares against the wizard's session at completion time, which drops
                    // results of a session replaced by beginLoginSession.
                    if (session.equals(page.getActivationWizard().getLoginSession())) {
                        // Failures are only logged; the page flags and the timer are left as they
                        // were.
                        if (e != null) {
                            Logger.warn(e);
                        } else {
                            WidgetUtils.syncExec(() -> {
                                page.pollTimer.stop();
                                page.done = true;
                                page.succeeded = true;

                                ServerLicenseManager.getInstance().reset();
                                AppConfig.refreshLicense();
                                AppWindow.getInstance().reload();

                                if (page.isActive() && page.canFlipToNextPage()) {
                                    IWizardPage nextPage = page.getNextPage();
                                    if (nextPage != null) {
                                        page.getContainer().showPage(nextPage);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                page.done = true;
                Logger.error(e);
            }
        }
    }
}
