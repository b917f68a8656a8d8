/*
 * Passes the owner window's selected node, which may be null, to its openProperties when the
 * widget it listens on is selected.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Imports connections into the selected folder.
 */
class ImportAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    ImportAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openProperties(owner.getSelectedItem());
    }
}
