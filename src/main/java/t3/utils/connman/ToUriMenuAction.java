package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the selected connection as a URI (context menu).
 */
class ToUriMenuAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    ToUriMenuAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is ignored. This does exactly what ToUriAction does, but from the context
        // menu.
        owner.exportUri();
    }
}
