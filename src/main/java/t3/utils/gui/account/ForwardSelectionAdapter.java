/*
 * Forwards every selection event to the owning HistoryDialog's handleSelection, ignoring the
 * event's details.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ForwardSelectionAdapter extends SelectionAdapter {
    final HistoryDialog owner;

    ForwardSelectionAdapter(HistoryDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.handleSelection();
    }
}
