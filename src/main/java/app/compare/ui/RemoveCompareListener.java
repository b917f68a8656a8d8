/*
 * Forwards every selection of the widget it is attached to to the dialog's removeCompareField, and
 * keeps no state of its own.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected compare fields.
 */
class RemoveCompareListener extends SelectionAdapter {
	final CompareDialog dialog;

	RemoveCompareListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.removeCompareField();
	}
}
