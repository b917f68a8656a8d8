/*
 * Forwards a selection event to the owning tree view's shutDown method and does no other handling.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerShutDownListener extends SelectionAdapter {

    final ConnectionTreeView owner;

    OwnerShutDownListener(ConnectionTreeView treeView) {
        owner = treeView;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.shutDown();

    }
}
