package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the privacy policy linked from the crash report dialog in the browser.
 */
class PrivacyPolicyListener extends SelectionAdapter {
    final CrashReportDialog dialog;

    PrivacyPolicyListener(CrashReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // For an SWT Link, the event text is the href of the clicked link, or its text when it has
        // none.
        Program.launch(e.text);
    }
}
