/*
 * Minimizes the shell of the window controls' frame on selection. The getMinimized check skips the
 * call when the shell is already minimized, so repeated clicks do nothing.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;


class MinimizeWindowListener extends SelectionAdapter {
    final WindowControls owner;

    MinimizeWindowListener(WindowControls windowControls) {
        owner = windowControls;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        final Shell shell = owner.frame.getShell();
        if (!shell.getMinimized()) {
            shell.setMinimized(true);
        }
    }
}
