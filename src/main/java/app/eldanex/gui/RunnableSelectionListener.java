/*
 * Wraps an action so that every selection event on the widget runs it directly, on the UI thread
 * that delivered the event.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionListener extends SelectionAdapter {
    final ConnectionTreeView host;
    final Runnable action;

    RunnableSelectionListener(ConnectionTreeView host, Runnable action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        action.run();
    }
}
