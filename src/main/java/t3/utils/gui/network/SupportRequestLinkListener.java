/*
 * Selection listener that opens the technical-support request address from Url with the operating
 * system's associated program when its link is selected.
 */
package t3.utils.gui.network;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Url;

/**
 * Opens the technical-support request page in the browser.
 */
class SupportRequestLinkListener extends SelectionAdapter {
    final ConnectivityFailureDialog owner;

    SupportRequestLinkListener(ConnectivityFailureDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Program.launch hands the URL string to whatever program the operating system associates
        // with it, normally the browser.
        Program.launch(Url.technicalSupportUrl.asString());
    }
}
