/*
 * Selection listener for a button or menu item; each selection only calls the owning window's
 * exportUri, which does the work.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the selected connection as a URI.
 */
class ToUriAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    ToUriAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.exportUri();
    }
}
