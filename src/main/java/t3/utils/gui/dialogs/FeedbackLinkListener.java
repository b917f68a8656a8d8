package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Listener which opens the feedback page in an external browser.
 */
class FeedbackLinkListener extends SelectionAdapter {
    /**
     * The host.
     */
    final CrashReportDialog host;

    FeedbackLinkListener(CrashReportDialog parent) {
        this.host = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The address is fixed in code. The stored host does not affect which page opens.
        Program.launch("https://vendor.example/feedback/");
    }
}
