/*
 * On selection, asks the application window to refresh the tab that is currently shown.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshTabListener extends SelectionAdapter {
    final MainMenuBar host;

    RefreshTabListener( MainMenuBar host) {
        this.host = host;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        host.appWindow.refreshCurrentTab();
    }
}
