/*
 * Passes a selection of the widget it listens on to the owner window's deleteSelected; the event's
 * details are not read.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Deletes the selected entries.
 */
class DeleteAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    DeleteAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.deleteSelected();
    }
}
