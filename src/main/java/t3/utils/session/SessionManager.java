package t3.utils.session;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.core.settings.state.session.SessionState;

/**
 * What a sign-out does to the session: a plain sign-out keeps it, a sign-out that closes the
 * program drops the saved session and closes the main window.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void onSignOut() {
        // Only logs; the saved session and the main window are left as they are.
        Logger.info("Signed out of the account; the session stays open");
    }

    public void onSignOutAndClose() {
        // Cleared first, so the saved session is dropped even when there is no main window to
        // close.
        SessionState.clear();
        AppWindow window = AppWindow.getInstance();
        // There may be no main window, for example before it is created; then only the session is
        // cleared.
        if (window != null) {
            // Closed after the dialog that asked has returned.
            Display.getDefault().asyncExec(window::closeWindow);
        }
    }
}
