/*
 * Forwards every selection of the widget it is attached to to the dialog's removeMatchField, and
 * keeps no state of its own.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected match fields.
 */
class RemoveMatchListener extends SelectionAdapter {
	final CompareDialog dialog;

	RemoveMatchListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.removeMatchField();
	}
}
