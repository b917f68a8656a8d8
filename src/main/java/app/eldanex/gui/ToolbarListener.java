/*
 * On any selection event, calls refreshToolbar on the connection tree view that owns this
 * listener.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarListener extends SelectionAdapter {
    final ConnectionTreeView host;

    ToolbarListener( ConnectionTreeView host) {
        this.host = host;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        host.refreshToolbar();
    }
}
