package t3.eldanex.gui.reschema;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** "Stop scan": the scan of the foreign collection ends after the current document. */
class StopScanListener extends SelectionAdapter {

    private final LocalForeignFieldsPage page;

    StopScanListener(LocalForeignFieldsPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only sets the flag. The scan checks it between documents, so the current document
        // finishes.
        page.stopRequested = true;
    }
}
