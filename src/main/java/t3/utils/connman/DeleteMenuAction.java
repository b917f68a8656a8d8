/*
 * Runs the owner window's deleteSelected when its context menu item is selected; the event's
 * details are not read.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Deletes the selected entries (context menu).
 */
class DeleteMenuAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    DeleteMenuAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.deleteSelected();
    }
}
