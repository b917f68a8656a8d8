/*
 * Passes the checked state of the panel's record-deletes checkbox to the panel on every selection.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Follows the "Record document deletion" checkbox.
 */
class DeleteToggleListener extends SelectionAdapter
{
    final CollectionHistoryPanel owner;

    DeleteToggleListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Reads the box itself rather than the event, so the panel gets the state after the
        // toggle.
        owner.onRecordDeletesChanged(owner.recordDeletesCheck.getSelection());
    }
}
