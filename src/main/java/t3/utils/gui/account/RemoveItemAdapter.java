/*
 * On selection, removes a fixed item from the owner's category store and then refreshes that item
 * in the tree viewer.
 */
package t3.utils.gui.account;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.categories.CollectionCategory;

class RemoveItemAdapter extends SelectionAdapter {
    final Object item;
    final TreeViewer viewer;
    final CollectionItemSource owner;

    RemoveItemAdapter(CollectionItemSource source, Object item, TreeViewer viewer) {
        this.owner = source;
        this.item = item;
        this.viewer = viewer;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The stored item is cast to CollectionCategory, so any other type throws
        // ClassCastException when selected.
        owner.categoryStore.remove((CollectionCategory)item);
        viewer.refresh(item);
    }
}
