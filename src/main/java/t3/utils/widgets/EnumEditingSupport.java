/*
 * Edits a column cell through a read-only combo of options supplied per element by subclasses.
 * getCellEditor stores the options and fills the combo with their labels. getValue and setValue
 * then convert between the element's value and the combo's index, using those stored options. One
 * editor is created and then reused with new items.
 */
package t3.utils.widgets;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** Edits a cell by choosing one of a fixed set of options in a read-only combo. */
public abstract class EnumEditingSupport extends EditingSupport {

    /**
     * The options of the element most recently edited, shared by the three editing methods; empty
     * until the first getCellEditor call.
     */
    private Object[] options = {};

    private ComboBoxCellEditor editor;

    protected EnumEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    protected abstract Object[] getOptions(Object element);

    protected abstract void applyValue(Object element, Object value);

    protected abstract Object readValue(Object element);

    protected String getLabel(Object option) {
        return String.valueOf(option);
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        options = getOptions(element);
        // Labels match the options by index, so the combo index picked is also the options index.
        String[] labels = Arrays.stream(options).map(this::getLabel).toArray(String[]::new);
        if (editor == null)
            editor = new ComboBoxCellEditor((Composite) getViewer().getControl(), labels, SWT.READ_ONLY);
        else
            editor.setItems(labels);
        return editor;
    }

    @Override
    protected Object getValue(Object element) {
        // A value not among the options gives -1, which is raised to 0, so the combo shows the
        // first option.
        return Math.max(0, Arrays.asList(options).indexOf(readValue(element)));
    }

    @Override
    protected void setValue(Object element, Object value) {
        int index = (Integer) value;
        // Ignores out-of-range indexes, such as -1 with nothing chosen. Applies only when the
        // picked option is not the same object as the current value.
        if (index >= 0 && index < options.length && options[index] != readValue(element))
            applyValue(element, options[index]);
    }
}
