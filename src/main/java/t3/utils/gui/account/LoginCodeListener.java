package t3.utils.gui.account;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.auth.LoginSession;
import t3.common.licensing.dialogs.LoginCodeDialog;

/** Lets the user type the code the sign-in page showed; a good code signs in. */
class LoginCodeListener extends SelectionAdapter {

    final AccountPanel owner;
    final LoginSession login;

    LoginCodeListener(AccountPanel owner, LoginSession login) {
        this.owner = owner;
        this.login = login;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only an OK close leads to a new status check; cancel leaves the panel as it is.
        if (new LoginCodeDialog(owner.getControl().getShell(), login).open() == Window.OK) {
            owner.checkLicenseStatusAsync();
        }
    }
}
