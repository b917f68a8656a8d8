package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Turns Collection History on or off as the checkbox says.
 */
class HistoryToggleListener extends SelectionAdapter
{
    final CollectionHistoryPanel owner;

    HistoryToggleListener(CollectionHistoryPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Uses the checkbox's state after the click, so history follows what the box shows.
        owner.setHistoryEnabled(owner.enableHistoryCheck.getSelection());
    }
}
