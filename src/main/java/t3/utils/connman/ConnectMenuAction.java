/*
 * Menu selection listener that forwards the choice to its connection manager window, which opens
 * the selected connection.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Connects to the selected connection.
 */
class ConnectMenuAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    ConnectMenuAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSelectedConnection();
    }
}
