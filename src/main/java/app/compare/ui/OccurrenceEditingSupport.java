/*
 * Gives an occurrence column a read-only combo box with two choices and maps between the combo
 * index and OccurrenceMode in the order of MODES: index 0 is ABSOLUTE_PATH and index 1 is
 * ANY_OCCURRENCE. The label providers also use label, so any mode other than ANY_OCCURRENCE,
 * including N_A and null, is shown as "Absolute path".
 */
package app.compare.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;

import app.compare.FieldSpec;
import app.compare.OccurrenceMode;
import t3.utils.docsview.FieldTableViewer;

/**
 * Chooses in place whether a compare or ignored field matches its absolute path or any
 * occurrence of its name.
 */
class OccurrenceEditingSupport extends EditingSupport {
	private static final OccurrenceMode[] MODES = { OccurrenceMode.ABSOLUTE_PATH, OccurrenceMode.ANY_OCCURRENCE };

	private final FieldTableViewer viewer;
	private final ComboBoxCellEditor editor;

	OccurrenceEditingSupport(FieldTableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new ComboBoxCellEditor(viewer.getTable(), new String[] { label(MODES[0]), label(MODES[1]) }, SWT.READ_ONLY);
	}

	static String label(OccurrenceMode mode) {
		return mode == OccurrenceMode.ANY_OCCURRENCE ? "Any occurrence" : "Absolute path";
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return element instanceof FieldSpec;
	}

	@Override
	protected Object getValue(Object element) {
		// Any mode other than ANY_OCCURRENCE selects index 0, so editing an N_A or null entry
		// starts on "Absolute path".
		return ((FieldSpec) element).occurrence == OccurrenceMode.ANY_OCCURRENCE ? 1 : 0;
	}

	@Override
	protected void setValue(Object element, Object value) {
		int index = (Integer) value;
		// The combo cell editor gives -1 when no item is chosen; that leaves the entry unchanged.
		if (index >= 0) {
			((FieldSpec) element).occurrence = MODES[index];
			viewer.update(element, null);
		}
	}
}
