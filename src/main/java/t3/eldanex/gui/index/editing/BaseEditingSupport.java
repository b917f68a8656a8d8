package t3.eldanex.gui.index.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

import t3.eldanex.gui.index.support.ValueType;
import t3.utils.document.DocumentNode;

/** Edits the kind of an index key field (ascending, descending, text...) with a drop-down. */
public abstract class BaseEditingSupport extends EditingSupport {

    private final TableViewer viewer;
    private ComboBoxCellEditor cellEditor;

    protected BaseEditingSupport(TableViewer viewer) {
        super(viewer);
        this.viewer = viewer;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        // Made on first use: a drop-down made with the table, inside the dialog's tab, never gets a window (No more handles).
        if (cellEditor == null) {
            // Items follow the order of ValueType.values(), so a drop-down index is the type's
            // ordinal; getValue and setValue depend on this.
            String[] items = new String[ValueType.values().length];
            for (int i = 0; i < items.length; i++) {
                items[i] = ValueType.values()[i].getDescription();
            }
            cellEditor = new ComboBoxCellEditor(viewer.getTable(), items, SWT.READ_ONLY);
        }
        return cellEditor;
    }

    @Override
    protected boolean canEdit(Object element) {
        return element instanceof DocumentNode;
    }

    @Override
    protected Object getValue(Object element) {
        ValueType type = ValueType.fromValue(((DocumentNode) element).getValue(), null);
        // A value that matches no ValueType shows as the first entry, index 0.
        return type == null ? 0 : type.ordinal();
    }

    @Override
    protected void setValue(Object element, Object value) {
        int index = (Integer) value;
        // The editor gives -1 when no entry is chosen; the node is then left as it was.
        if (index >= 0) {
            ((DocumentNode) element).setValue(ValueType.values()[index].getValue());
            // Refreshes the row so its label shows the new value.
            viewer.update(element, null);
        }
    }
}
