/*
 * On selection, asks the application window, reached through the connection tree view, to open the
 * task manager.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TaskManagerListener extends SelectionAdapter {
    final ConnectionTreeView host;

    TaskManagerListener( ConnectionTreeView host) {
        this.host = host;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        host.appWindow.openTaskManager();
    }
}
