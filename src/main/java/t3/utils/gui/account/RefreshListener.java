package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** "Refresh list": asks the licence server again and rebuilds the licence list. */
class RefreshListener extends SelectionAdapter {

    final AccountPanel owner;

    RefreshListener(AccountPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The same status check that runs after sign-in and after a login code.
        owner.checkLicenseStatusAsync();
    }
}
