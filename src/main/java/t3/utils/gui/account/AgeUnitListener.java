/*
 * Selection listener for the age-unit control: each selection asks the history panel to recompute
 * its age limits, without reading the event.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Offers the amounts of the chosen age unit.
 */
class AgeUnitListener extends SelectionAdapter
{
    final CollectionHistoryPanel owner;

    AgeUnitListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.updateAgeLimits();
    }
}
