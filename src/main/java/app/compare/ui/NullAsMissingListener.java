package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Writes the null-as-missing choice into the config as soon as it changes (the OK handler does
 * not read this checkbox).
 */
class NullAsMissingListener extends SelectionAdapter {
	final CompareDialog dialog;
	final Button button;

	NullAsMissingListener(CompareDialog dialog, Button button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// This listener is what carries the checkbox state into the config.
		dialog.config.setTreatNullAsMissing(button.getSelection());
	}
}
