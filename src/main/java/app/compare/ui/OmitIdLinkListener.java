package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Takes the user to the projection page, where _id can be left out of the comparison.
 */
class OmitIdLinkListener extends SelectionAdapter {
	final CompareDialog dialog;

	OmitIdLinkListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Index 3 is taken as the projection page, so this link follows the tab order.
		dialog.tabs.setSelection(3);
	}
}
