/*
 * Context menu listener for a ShuffleTablePanel table. Each time a menu is requested with exactly
 * one row selected, it builds a fresh pop-up menu. The menu offers Move up unless the row is first
 * and Move down unless it is last.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.MenuItems;
import t3.utils.widgets.WidgetUtils;

class TableMoveMenuListener implements MenuDetectListener {
	final ShuffleTablePanel panel;
	TableMoveMenuListener( ShuffleTablePanel panel ) {
		this.panel = panel;
	}
	@Override
	public void menuDetected(MenuDetectEvent ev ) {
		if ( panel.table.getSelection().length != 1 ) return;
		boolean first = panel.table.getItems()[0] == panel.table.getSelection()[0];
		// Identity checks against the first and last items mean a table with one row gets an empty
		// menu.
		boolean last = panel.table.getItems()[panel.table.getItemCount()-1] == panel.table.getSelection()[0];
		Menu contextMenu = new Menu( panel.table.getShell(), SWT.POP_UP );
		// Ties each menu's disposal to the table.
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
				// Indexes are read at click time. With row 1 selected, Move up calls move(1, 0,
				// MOVE_UP) and Move down calls move(1, 2, MOVE_DOWN).
				panel.move( panel.table.getSelectionIndex(), panel.table.getSelectionIndex()-1, ShuffleTablePanel.MOVE_UP );
			});
		}
		if ( !last ) {
			MenuItems.add("Move down", contextMenu, (e) -> {
				panel.move( panel.table.getSelectionIndex(), panel.table.getSelectionIndex()+1, ShuffleTablePanel.MOVE_DOWN );
			});
		}
	}
}
