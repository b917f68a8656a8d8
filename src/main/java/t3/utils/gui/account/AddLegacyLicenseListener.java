/*
 * Button listener that passes each press to the owning account panel's licence-import step; the
 * event itself is not read.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddLegacyLicenseListener extends SelectionAdapter {

    final AccountPanel owner;

    AddLegacyLicenseListener(AccountPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.onImportLicenseClicked();
    }
}
