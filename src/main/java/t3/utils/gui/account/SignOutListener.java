/*
 * Forwards a button press to the account panel's signOutOrClose step; the selection event is not
 * read.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SignOutListener extends SelectionAdapter {

    final AccountPanel owner;

    SignOutListener(AccountPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.signOutOrClose();
    }
}
