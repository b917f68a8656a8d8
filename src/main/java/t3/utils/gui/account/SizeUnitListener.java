package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sets the size limits of the chosen size unit.
 */
class SizeUnitListener extends SelectionAdapter
{
    final CollectionHistoryPanel owner;

    SizeUnitListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The panel recomputes the size limits whenever a size unit is selected.
        owner.updateSizeLimits();
    }
}
