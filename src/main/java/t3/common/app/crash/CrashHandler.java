package t3.common.app.crash;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.CrashReportDialog;

/**
 * Catches the program's uncaught errors: each is stored in the {@link CrashReportStore} and the
 * crash report dialog is offered on the UI thread. Crashes stored by an earlier run are offered
 * at start ({@link #showPendingReport(Shell)}).
 */
public final class CrashHandler {

    private static Display display;
    private static boolean dialogOpen;

    private CrashHandler() {
    }

    /** Handles the errors of threads other than the UI thread from now on. */
    public static void install(Display uiDisplay) {
        display = uiDisplay;
        // This is the default handler, so it is used only for threads that have no handler of
        // their own.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handle(error));
    }

    /** Records the error and offers the report; the event loop passes the errors it catches. */
    public static void handle(Throwable error) {
        Logger.error(error, "Uncaught error");
        CrashReportStore.getInstance().record(error);
        // The display is copied locally so the check and asyncExec use the same object.
        Display target = display;
        // Without a usable display the error is only stored, and it is offered at the next start.
        if (target != null && !target.isDisposed())
            target.asyncExec(() -> showPendingReport(target.getActiveShell()));
    }

    /** Opens the crash report dialog when crashes are stored and the dialog is not open yet. */
    public static void showPendingReport(Shell parent) {
        if (dialogOpen || !CrashReportStore.getInstance().hasCrashReports())
            return;
        // The flag is set before opening, so reports queued while the dialog is open return early
        // instead of stacking a second dialog.
        dialogOpen = true;
        try {
            new CrashReportDialog(parent).open();
        } finally {
            // The flag is reset even when the dialog throws, so later crashes can still be
            // offered.
            dialogOpen = false;
        }
    }
}
