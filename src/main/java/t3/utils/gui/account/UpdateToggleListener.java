/*
 * Passes the checked state of the panel's record-updates checkbox to the panel on every selection.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Follows the "Record document update" checkbox.
 */
class UpdateToggleListener extends SelectionAdapter
{
    final CollectionHistoryPanel owner;

    UpdateToggleListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Reads the box itself rather than the event, so the panel gets the state after the
        // toggle.
        owner.onRecordUpdatesChanged(owner.recordUpdatesCheck.getSelection());
    }
}
