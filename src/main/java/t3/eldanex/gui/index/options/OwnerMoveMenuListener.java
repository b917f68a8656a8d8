/*
 * Handles menu requests on the index list panel's table. When exactly one row is selected, it
 * builds a new pop-up menu and installs it as the table's menu.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.MenuItems;
import t3.utils.widgets.WidgetUtils;

/**
 * Offers a context menu for moving the selected index field up or down.
 */
class OwnerMoveMenuListener implements MenuDetectListener {
	final IndexListPanel panel;
	OwnerMoveMenuListener( IndexListPanel panel ) {
		this.panel = panel;
	}
	@Override
	public void menuDetected(MenuDetectEvent ev ) {
		// No menu is built for zero or several selected rows.
		if ( panel.table.getSelection().length != 1 ) return;
		// Rows are compared by identity with the first and last table items, so a table with a
		// single row gets neither entry.
		boolean first = panel.table.getItems()[0] == panel.table.getSelection()[0];
		boolean last = panel.table.getItems()[panel.table.getItemCount()-1] == panel.table.getSelection()[0];
		Menu contextMenu = new Menu( panel.table.getShell(), SWT.POP_UP );
		// Each menu is disposed together with the table.
		panel.table.addDisposeListener((e) -> {
			contextMenu.dispose();
		});
		panel.table.setMenu( contextMenu );
		if ( !WidgetUtils.isNullOrDisposed(contextMenu)) {
			for ( MenuItem i : contextMenu.getItems() ) {
				i.dispose();
			}
		}
		if ( !first ) {
			MenuItems.add("Move up", contextMenu, (e) -> {
				// The selection index is read when the item is clicked. With row 2 selected, Move
				// up calls moveItem(2, 1) and Move down calls moveItem(2, 3).
				panel.moveItem( panel.table.getSelectionIndex(), panel.table.getSelectionIndex()-1 );
			});
		}
		if ( !last ) {
			MenuItems.add("Move down", contextMenu, (e) -> {
				panel.moveItem( panel.table.getSelectionIndex(), panel.table.getSelectionIndex()+1 );
			});
		}
	}
}
