/*
 * Copies the purge-by-size checkbox into the panel's pending savedPurgeSize flag and enables the
 * size spinner and unit combo only while the box is checked. LicenseStore changes only on save().
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PurgeSizeToggleListener extends SelectionAdapter
{

    final CollectionHistoryPanel owner;

    PurgeSizeToggleListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.savedPurgeSize = owner.purgeSizeCheck.getSelection();
        owner.sizeSpinner.setEnabled(owner.purgeSizeCheck.getSelection());
        owner.sizeUnitCombo.setEnabled(owner.purgeSizeCheck.getSelection());
    }
}
