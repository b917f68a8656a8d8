/*
 * Forwards every selection of the widget it is attached to to the dialog's addIgnoredField, and
 * keeps no state of its own.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds an ignored field row.
 */
class AddIgnoredListener extends SelectionAdapter {
	final CompareDialog dialog;

	AddIgnoredListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.addIgnoredField();
	}
}
