/*
 * After each selection event in the compare table, enables the Remove button exactly when at least
 * one row is selected. It does not check whether the table is enabled.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Enables Remove while compare fields are selected.
 */
class CompareSelectionListener extends SelectionAdapter {
	final CompareDialog dialog;
	final Button removeButton;

	CompareSelectionListener(CompareDialog dialog, Button removeButton) {
		this.dialog = dialog;
		this.removeButton = removeButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		removeButton.setEnabled(dialog.compareTable.getSelectionCount() > 0);
	}
}
