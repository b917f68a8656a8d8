/*
 * Radio handler that asks the dialog to show the specified compare fields area. It passes the page
 * and both areas so the dialog can rearrange them.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Button;

/**
 * Shows the specified compare fields when that mode is chosen.
 */
class CompareSpecifiedListener extends SelectionAdapter {
	final CompareDialog dialog;
	final Composite page;
	final Composite specifiedArea;
	final Composite ignoredArea;

	CompareSpecifiedListener(CompareDialog dialog, Composite page, Composite specifiedArea, Composite ignoredArea) {
		this.dialog = dialog;
		this.page = page;
		this.specifiedArea = specifiedArea;
		this.ignoredArea = ignoredArea;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// SWT radio buttons also fire when they lose selection, so only the button becoming
		// selected acts.
		if (((Button) e.widget).getSelection()) {
			dialog.showSpecifiedFieldsArea(page, specifiedArea, ignoredArea);
		}
	}
}
