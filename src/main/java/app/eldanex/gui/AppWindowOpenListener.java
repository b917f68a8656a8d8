/*
 * Forwards a selection event to the application window's open-connection action, which it reaches
 * through the owning tree view.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowOpenListener extends SelectionAdapter {

    final ConnectionTreeView owner;

    AppWindowOpenListener(ConnectionTreeView treeView) {
        owner = treeView;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        owner.appWindow.openConnection();

    }
}
