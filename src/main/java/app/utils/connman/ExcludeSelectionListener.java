/*
 * Turns a button click into setAllChecked(false) on the owning import dialog; the listener keeps
 * no state beyond that reference.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Excludes the selected rows from the import.
 */
class ExcludeSelectionListener extends SelectionAdapter {
    final ImportDialog owner;

    ExcludeSelectionListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.setAllChecked(false);
    }
}
