/*
 * On each selection, runs the default SelectionAdapter handler and then asks the owning
 * ParentPanel to refresh its licenses.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshLicensesAdapter extends SelectionAdapter {
    final ParentPanel owner;

    RefreshLicensesAdapter(ParentPanel panel) {
        owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        owner.refreshLicenses();
    }
}
