package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Shell helpers.
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Whether the shell cannot go full screen: dialogs and other child or modal shells stay windows;
     * only top-level windows that can be maximized may fill the screen.
     */
    public static boolean isFullScreenBlocked(Shell shell) {
        // A null or disposed shell counts as blocked.
        if (shell == null || shell.isDisposed()) {
            return true;
        }
        int modal = SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL;
        // Any one of a parent, a modal style bit or a missing MAX trim blocks full screen.
        return shell.getParent() != null || (shell.getStyle() & modal) != 0 || (shell.getStyle() & SWT.MAX) == 0;
    }
}
