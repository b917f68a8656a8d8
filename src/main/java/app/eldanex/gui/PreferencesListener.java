/*
 * On selection, asks the application window of the connection tree view to open the preferences.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreferencesListener extends SelectionAdapter {
    final ConnectionTreeView host;

    PreferencesListener( ConnectionTreeView host) {
        this.host = host;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        host.appWindow.openPreferences();
    }
}
