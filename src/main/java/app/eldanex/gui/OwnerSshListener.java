/*
 * Forwards a selection event to the owning tree view's openSsh method and does no other handling.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSshListener  extends SelectionAdapter  {

    final ConnectionTreeView owner;

    OwnerSshListener(ConnectionTreeView treeView) {
        owner = treeView;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        owner.openSsh();
    }
}
