/*
 * Runs on every selection event of the match-on-id button. While that button is selected, the
 * match field table and the null-as-missing checkbox are disabled; otherwise both are enabled.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Matching on _id disables the match field table and the null-as-missing option.
 */
class MatchIdListener extends SelectionAdapter {
	final CompareDialog dialog;
	final Button matchOtherButton;
	final Button treatNullCheck;

	MatchIdListener(CompareDialog dialog, Button matchOtherButton, Button treatNullCheck) {
		this.dialog = dialog;
		this.matchOtherButton = matchOtherButton;
		this.treatNullCheck = treatNullCheck;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean onId = dialog.matchIdButton.getSelection();
		// It acts on both selection and deselection, so the table always follows the button's
		// current state.
		dialog.matchTable.setEnabled(!onId);
		treatNullCheck.setEnabled(!onId);
	}
}
