/*
 * Forwards every selection of the widget it is attached to to the dialog's addCompareField, and
 * keeps no state of its own.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a compare field row.
 */
class AddCompareListener extends SelectionAdapter {
	final CompareDialog dialog;

	AddCompareListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.addCompareField();
	}
}
