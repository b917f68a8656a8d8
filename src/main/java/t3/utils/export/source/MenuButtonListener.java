/*
 * Shows a drop-down menu under the panel's arrow button each time it is pressed. The old items are
 * disposed first, then ConnectionPanel.buildMenu fills the same Menu again, so the items reflect
 * the state at the moment of the click.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Rebuilds the panel's menu for the current state and shows it under the arrow button.
 */
class MenuButtonListener
		extends SelectionAdapter {
	
	final ConnectionPanel panel;
	final Menu menu;
	final ConnectionActions actions;
	
	MenuButtonListener(ConnectionPanel panel, Menu menu, ConnectionActions actions) {
		this.panel = panel;
		this.menu = menu;
		this.actions = actions;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		panel.buildMenu(menu, actions);
		Rectangle bounds = panel.menuButton.getBounds();
		// The button's bounds are relative to its parent, so the parent converts the bottom-left
		// corner into the display coordinates that Menu.setLocation expects.
		Point location = panel.menuButton.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		menu.setLocation(location);
		menu.setVisible(true);
	}
}
