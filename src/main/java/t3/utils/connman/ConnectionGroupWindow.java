package t3.utils.connman;

import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionManagerBase;

/**
 * The connection manager window in group mode: OK accepts several selected connections at once.
 */
public class ConnectionGroupWindow extends ConnectionManagerDialog {

    public ConnectionGroupWindow(Shell parentShell, ConnectionManagerBase manager) {
        super(parentShell, manager);
    }

    /**
     * A key of its own keeps this window's column widths and expanded folders apart from those of
     * the plain connection manager.
     */
    @Override
    protected String getStorageKey() {
        return "connectionGroup";
    }
}
