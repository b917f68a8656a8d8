/*
 * Forwards every selection of the widget it is attached to to the dialog's removeIgnoredField, and
 * keeps no state of its own.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected ignored fields.
 */
class RemoveIgnoredListener extends SelectionAdapter {
	final CompareDialog dialog;

	RemoveIgnoredListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.removeIgnoredField();
	}
}
