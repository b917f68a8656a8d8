/*
 * Turns an edit attempt on an AccessItem cell into an action: asking for the cell editor hands the
 * item's entry to the callback and refreshes the host.
 */
package app.sharing.access;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

class RoleEditingSupport extends EditingSupport {
    final Consumer onEdited;
    final AccessEditHost host;

    RoleEditingSupport(AccessEditHost host, ColumnViewer viewer, Consumer onEdited) {
        super(viewer);
        this.host = host;
        this.onEdited = onEdited;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        if (element instanceof AccessItem) {
            AccessItem accessItem = (AccessItem) element;
            onEdited.accept(accessItem.getEntry());
            host.refreshAccess();
        }
        // Returning null means no cell editor opens, so getValue and setValue never get a value
        // from an editor here.
        return null;
    }

    @Override
    protected boolean canEdit(Object element) {
        return element instanceof AccessItem;
    }

    @Override
    protected Object getValue(Object element) {
        return null;
    }

    @Override
    protected void setValue(Object element, Object userValue) {
    }
}
