/*
 * Forwards a selection event to the application window's new-connection action, which it reaches
 * through the tab host's window controls.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowNewListener extends SelectionAdapter {

    final ConnectionTabHost host;

    AppWindowNewListener(ConnectionTabHost connectionTabHost) {
        host = connectionTabHost;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        host.windowControls.appWindow.newConnection();
    }
}
