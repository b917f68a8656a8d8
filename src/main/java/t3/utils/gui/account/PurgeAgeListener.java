package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Keeps the pending purge-by-age flag in step with the checkbox, and enables or disables the age
 * inputs to match.
 */
class PurgeAgeListener extends SelectionAdapter
{
    final CollectionHistoryPanel owner;

    PurgeAgeListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // This only changes the value that will be saved. The store is not written until save().
        owner.savedPurgeAge = owner.purgeAgeCheck.getSelection();
        // Both age inputs follow the checkbox, so amounts can be chosen only while purge by age is
        // on.
        owner.ageCountCombo.setEnabled(owner.purgeAgeCheck.getSelection());
        owner.ageUnitCombo.setEnabled(owner.purgeAgeCheck.getSelection());
    }
}
