/*
 * Cell editing for the name column of a NamedItemsEditor table: it shows an item's name as the
 * editing value and writes a new name back only when it is non-empty and matches no name among the
 * owner's items, then refreshes that row.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.TableViewer;

import t3.utils.swt.TextEditingSupport;

class NameEditingSupport extends TextEditingSupport {

    final NamedItemsEditor owner;

    NameEditingSupport(NamedItemsEditor owner, TableViewer viewer) {
        super(viewer);
        this.owner = owner;
    }

    protected Object getValue(Object element) {
        if (!(element instanceof NamedItem)) {
            return "";
        }
        return ((NamedItem) element).name;
    }

    protected void setValue(Object element, Object value) {
        if (!(element instanceof NamedItem)) {
            return;
        }
        // String.valueOf turns a null value into the text "null" instead of failing.
        String val = String.valueOf(value);
        // A rejected name is dropped without any message and the old name stays.
        if (isUniqueName(val)) {
            ((NamedItem) element).name = val;
            getViewer().update(element, null);
        }
    }

    private boolean isUniqueName(String val) {
        if (val.isEmpty()) {
            return false;
        }
        for (NamedItem it : owner.items) {
            // The comparison is case-sensitive, so "Prod" and "prod" count as different names.
            if (it.name.equals(val)) {
                return false;
            }
        }
        return true;
    }
}
