package t3.utils.gui.categorylinks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** A click on a category link hands the category to the page's change listener. */
class LinkSelectionListener extends SelectionAdapter {

    final CategoryLinksPanel owner;
    final NamedItem item;

    LinkSelectionListener(CategoryLinksPanel owner, NamedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // changeListener is read at each click, so a listener set after the link was made is still
        // used.
        owner.changeListener.accept(item);
    }
}
