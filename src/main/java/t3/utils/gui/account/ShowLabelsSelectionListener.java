/*
 * Each selection asks the preferences page to run updateLabelsState, the same step
 * NoIconsSelectionListener runs.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Keeps the toolbar from having neither icons nor labels. */
class ShowLabelsSelectionListener extends SelectionAdapter {

    final CollectionViewPreferencesPage page;

    ShowLabelsSelectionListener(CollectionViewPreferencesPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.updateLabelsState();
    }
}
