/*
 * Swaps the sign-in panel for the checking panel and login-code link, then lays the control out
 * again. The sign-in runs asynchronously, and its completion is handled back on the UI thread.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import t3.common.auth.LoginSession;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.widgets.WidgetUtils;

/**
 * Starts the browser sign-in, shows the checking panel and the login-code link meanwhile, and
 * checks the licence status once the sign-in is done.
 */
class SignUpListener extends SelectionAdapter {

    final AccountPanel owner;
    final LoginSession login;

    SignUpListener(AccountPanel owner, LoginSession login) {
        this.owner = owner;
        this.login = login;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Hiding alone leaves an empty cell; exclude removes the control from the grid. The two
        // controls below are shown and included the same way.
        owner.signInPanel.setVisible(false);
        ((GridData) owner.signInPanel.getLayoutData()).exclude = true;
        owner.checkingPanel.setVisible(true);
        ((GridData) owner.checkingPanel.getLayoutData()).exclude = false;
        owner.loginCodeLink.setVisible(true);
        ((GridData) owner.loginCodeLink.getLayoutData()).exclude = false;
        ((Composite) owner.getControl()).layout(true, true);
        // startLogin returns a future. whenComplete runs on success or failure, possibly on
        // another thread, so the UI work is posted to the UI thread.
        LicenseRegistry.getAccountManager().startLogin(login).whenComplete((account, error) ->
                WidgetUtils.runOnUiThread(owner.getControl(), (Runnable) () -> {
                    // The panel may be disposed while the sign-in runs, so the link is touched
                    // only if it still exists.
                    if (!owner.loginCodeLink.isDisposed()) {
                        owner.loginCodeLink.setVisible(false);
                        ((GridData) owner.loginCodeLink.getLayoutData()).exclude = true;
                    }
                    // Runs whether the sign-in succeeded or failed.
                    owner.checkLicenseStatusAsync();
                }));
    }
}
