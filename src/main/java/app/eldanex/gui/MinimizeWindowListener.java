package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import t3.utils.swt.SwtUtils;

/**
 * Minimizes the frame's shell when the button is selected.
 */
class MinimizeWindowListener extends SelectionAdapter {
    final WindowControls owner;

    MinimizeWindowListener(WindowControls windowControls) {
        owner = windowControls;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        final Shell shell = owner.frame.getShell();
        // Only minimizes when the shell is not minimized already.
        if (!SwtUtils.isMinimized(shell)) {
            shell.setMinimized(true);
        }
    }
}
