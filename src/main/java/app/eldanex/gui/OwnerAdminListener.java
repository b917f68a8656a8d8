/*
 * Forwards a selection event to the owning tree view's openAdmin method and does no other
 * handling.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerAdminListener extends SelectionAdapter {

    final ConnectionTreeView owner;

    OwnerAdminListener(ConnectionTreeView treeView) {
        owner = treeView;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        owner.openAdmin();
    }
}
