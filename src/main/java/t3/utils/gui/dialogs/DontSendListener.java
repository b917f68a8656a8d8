package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.app.crash.CrashReportStore;

/**
 * The crash report dialog's Don't Send button: forgets the stored crashes and closes unsent.
 */
class DontSendListener extends SelectionAdapter {
    final CrashReportDialog dialog;

    DontSendListener(CrashReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Clearing comes before closing, so the stored crashes are dropped even though nothing is
        // sent.
        CrashReportStore.getInstance().clear();
        dialog.close();
    }
}
