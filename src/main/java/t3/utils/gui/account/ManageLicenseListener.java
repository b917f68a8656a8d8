/*
 * Opens the manage-licence address from AccountUrls in the system's default program.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.common.account.AccountUrls;

/** "Manage license": opens the account's licence page in the browser. */
class ManageLicenseListener extends SelectionAdapter {

    final AccountPanel owner;

    ManageLicenseListener(AccountPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Program.launch hands the address to the operating system, which opens it with the
        // program registered for it.
        Program.launch(AccountUrls.INSTANCE.getManageLicense());
    }
}
