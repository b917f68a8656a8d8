/*
 * Handles a selection event by asking the application window of the connection tree view to open
 * the connect dialog.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectDialogListener extends SelectionAdapter {
    final ConnectionTreeView host;

    ConnectDialogListener( ConnectionTreeView host) {
        this.host = host;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        host.appWindow.openConnectDialog();
    }
}
