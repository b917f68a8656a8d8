/*
 * On selection, asks the application window's toolbar manager, which it reaches through the window
 * controls, to run its action.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionListener extends SelectionAdapter {
    final WindowControls owner;

    ToolbarActionListener(WindowControls windowControls) {
        owner = windowControls;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        owner.appWindow.getToolbarManager().runAction();
    }
}
