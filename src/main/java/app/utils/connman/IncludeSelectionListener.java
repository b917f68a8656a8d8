/*
 * Turns a button click into setAllChecked(true) on the owning import dialog; the listener keeps no
 * state beyond that reference.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Includes the selected rows in the import.
 */
class IncludeSelectionListener extends SelectionAdapter {
    final ImportDialog owner;

    IncludeSelectionListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.setAllChecked(true);
    }
}
