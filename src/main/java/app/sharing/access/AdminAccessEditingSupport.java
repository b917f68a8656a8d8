/*
 * Turns a cell edit in the revoke column into an immediate revoke. JFace asks canEdit first and
 * then getCellEditor, and the revoke is done inside getCellEditor.
 */
package app.sharing.access;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/** The revoke column: a click on a revocable row revokes it (no editor opens). */
class AdminAccessEditingSupport extends EditingSupport {

    final UserAccessTree tree;

    AdminAccessEditingSupport(UserAccessTree tree, ColumnViewer viewer) {
        super(viewer);
        this.tree = tree;
    }

    @Override
    protected boolean canEdit(Object element) {
        return element instanceof SharedEntry && tree.canRevoke((SharedEntry) element);
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        tree.revokeAccess((SharedEntry) element);
        // Returning null means no cell editor opens, so getValue and setValue are not used for
        // that click.
        return null;
    }

    @Override
    protected Object getValue(Object element) {
        return null;
    }

    @Override
    protected void setValue(Object element, Object value) {
    }
}
