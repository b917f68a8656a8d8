/*
 * Keeps the match field table and its Add and Remove buttons in step with the
 * match-on-other-fields button. All three are enabled only while that button is selected.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Matching on selected fields enables the match field table and its buttons.
 */
class MatchModeListener extends SelectionAdapter {
	final CompareDialog dialog;
	final Button matchOtherButton;
	final Button addButton;
	final Button removeButton;

	MatchModeListener(CompareDialog dialog, Button matchOtherButton, Button addButton, Button removeButton) {
		this.dialog = dialog;
		this.matchOtherButton = matchOtherButton;
		this.addButton = addButton;
		this.removeButton = removeButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean other = matchOtherButton.getSelection();
		dialog.matchTable.setEnabled(other);
		addButton.setEnabled(other);
		// Remove also needs a selected row, so switching to this mode with nothing selected leaves
		// Remove disabled.
		removeButton.setEnabled(other && dialog.matchTable.getSelectionCount() > 0);
	}
}
