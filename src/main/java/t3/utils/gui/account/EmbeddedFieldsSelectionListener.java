package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/** Lays the options out again after "Show all embedded fields in table view" is toggled. */
class EmbeddedFieldsSelectionListener extends SelectionAdapter {

    final CollectionViewPreferencesPage page;
    final Composite container;

    EmbeddedFieldsSelectionListener(CollectionViewPreferencesPage page, Composite container) {
        this.page = page;
        this.container = container;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // layout(true, true) lays out every descendant again, so controls affected by the toggle
        // get their new size and position.
        container.layout(true, true);
    }
}
