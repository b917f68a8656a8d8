/*
 * Turns a button click into a call to importFromFile on the owning import dialog; the listener
 * keeps only that reference.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Imports the connections of a connection URI file.
 */
class FileImportListener extends SelectionAdapter {
    final ImportDialog owner;

    FileImportListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.importFromFile();
    }
}
