/*
 * A selection listener that calls importFromClipboard on the ImportDialog it was given, once for
 * each widgetSelected event.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Imports the connections found in the clipboard.
 */
class ClipboardImportListener extends SelectionAdapter {
    final ImportDialog owner;

    ClipboardImportListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.importFromClipboard();
    }
}
