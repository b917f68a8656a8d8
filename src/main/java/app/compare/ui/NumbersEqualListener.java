package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Treating all number types as equal turns fuzzy float comparison off and greys it out.
 */
class NumbersEqualListener extends SelectionAdapter {
	final CompareDialog dialog;

	NumbersEqualListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (dialog.treatNumbersEqualButton.getSelection()) {
			// Cleared before disabling so a greyed box is never checked; turning numbers-equal off
			// re-enables it but leaves it cleared.
			dialog.fuzzyCompareButton.setSelection(false);
			dialog.fuzzyCompareButton.setEnabled(false);
		} else {
			dialog.fuzzyCompareButton.setEnabled(true);
		}
	}
}
