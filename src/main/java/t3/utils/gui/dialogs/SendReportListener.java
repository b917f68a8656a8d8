package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.app.crash.CrashReportStore;

/**
 * The crash report dialog's Send button: sends the report, forgets the stored crashes and closes.
 */
class SendReportListener extends SelectionAdapter {
    final CrashReportDialog dialog;

    SendReportListener(CrashReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is set before sending and never reset here. A repeated selection during the
        // send returns at once, so only one report goes out.
        if (dialog.sendInProgress)
            return;
        dialog.sendInProgress = true;
        dialog.sendCrashReport();
        // The stored crashes are cleared only after the send call returns.
        CrashReportStore.getInstance().clear();
        dialog.close();
    }
}
