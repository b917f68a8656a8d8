/*
 * Selection handler that opens the documentation URL from UrlConstants on every selection.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.UrlConstants;

/**
 * A listener that opens the documentation in an external browser.
 *
 */
class OpenDocsListener extends SelectionAdapter {
    /**
     * Parent.
     */
    final DocumentationButton owner;

    OpenDocsListener(DocumentationButton parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Program.launch hands the URL to the operating system, so the page opens in an external
        // program rather than inside the application.
        Program.launch(UrlConstants.DOCUMENTATION.getUrl());
    }
}
