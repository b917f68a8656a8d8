package t3.utils.connman;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Brings the buttons of the connection manager up to date when its window is activated again, for
 * example after a connection was edited in another window.
 */
class ShellStateListener extends ShellAdapter {
    final ConnectionManagerWindow owner;
    final Shell shell;

    ShellStateListener(ConnectionManagerWindow owner, Shell shell) {
        this.owner = owner;
        this.shell = shell;
    }

    @Override
    public void shellActivated(ShellEvent e) {
        // Skipped while the connection manager is busy, so activating the window leaves the
        // buttons as that work set them.
        if (!owner.getConnectionManager().isBusy()) {
            owner.updateButtons(true);
        }
    }
}
