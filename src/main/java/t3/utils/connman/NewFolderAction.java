/*
 * Calls the owner window's addFolder when the widget it listens on is selected; the event's
 * details are not read.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a folder below the selected one.
 */
class NewFolderAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    NewFolderAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.addFolder();
    }
}
