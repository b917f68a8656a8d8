/*
 * Forwards every selection of the widget it is attached to to the dialog's addMatchField, and
 * keeps no state of its own.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a match field row.
 */
class AddMatchListener extends SelectionAdapter {
	final CompareDialog dialog;

	AddMatchListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.addMatchField();
	}
}
