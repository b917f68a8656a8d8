package app.utils.connman;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/** Icons that stand for a connection in headers and pages. */
public final class ConnectionIcons {

    /**
     * Only static helpers; never instantiated.
     */
    private ConnectionIcons() {
    }

    /** The server icon, or the lock when the connection is locked read-only. */
    public static Image getServerIcon(boolean readOnly) {
        return IconLoader.getImage(readOnly ? IconName.LockLocked : IconName.Server);
    }
}
