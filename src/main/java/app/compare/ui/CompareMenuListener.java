/*
 * Rebuilds the compare table's context menu each time it opens. The Add and Remove items are
 * enabled according to the table's state at that moment.
 */
package app.compare.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills the context menu of the compare field table with Add and Remove.
 */
class CompareMenuListener extends MenuAdapter {
	final CompareDialog dialog;
	final Menu menu;

	CompareMenuListener(CompareDialog dialog, Menu menu) {
		this.dialog = dialog;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// The old items are disposed first, so opening the menu again does not pile up duplicate
		// items.
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		MenuItem add = new MenuItem(menu, SWT.PUSH);
		add.setText("Add");
		add.setEnabled(dialog.compareTable.isEnabled());
		add.addListener(SWT.Selection, ev -> dialog.addCompareField());
		MenuItem remove = new MenuItem(menu, SWT.PUSH);
		remove.setText("Remove");
		// Remove needs both an enabled table and at least one selected row.
		remove.setEnabled(dialog.compareTable.isEnabled() && dialog.compareTable.getSelectionCount() > 0);
		remove.addListener(SWT.Selection, ev -> dialog.removeCompareField());
	}
}
