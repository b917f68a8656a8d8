/*
 * When the dialog's compare-all button is selected, hides the specified and ignored field areas
 * and lays the page out again. Deselecting the button changes nothing here.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.SWT;
import t3.utils.widgets.GridDataBuilder;

/**
 * Comparing all fields collapses the specified and ignored field areas.
 */
class CompareAllListener extends SelectionAdapter {
	final CompareDialog dialog;
	final Composite specifiedArea;
	final Composite ignoredArea;
	final Composite page;

	CompareAllListener(CompareDialog dialog, Composite specifiedArea, Composite ignoredArea, Composite page) {
		this.dialog = dialog;
		this.specifiedArea = specifiedArea;
		this.ignoredArea = ignoredArea;
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (dialog.compareAllButton.getSelection()) {
			for (Composite area : new Composite[] { specifiedArea, ignoredArea }) {
				// A zero size hint with no grab makes the hidden area give up its space. With
				// setVisible alone, the grid would still keep its cell.
				area.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false, false).setHint(0, 0).build());
				area.setVisible(false);
			}
			// Lays out the page and all its descendants again, so the new layout data takes effect
			// at once.
			page.layout(true, true);
		}
	}
}
