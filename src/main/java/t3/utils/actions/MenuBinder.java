/*
 * Looks up a command's main-menu key in a fixed map. When a key is found, it is set as the item's
 * accelerator and its readable form is appended after a tab.
 */
package t3.utils.actions;

import java.util.Map;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.shortcuts.CommandId;

/** Shows the main menu's shortcut of a command on another menu item. */
public final class MenuBinder {

	/**
	 * Only the refresh command has a key, so bindAction leaves every other item unchanged.
	 */
	private static final Map<CommandId, Integer> MAIN_MENU_KEYS = Map.of(
			CommandId.MAIN_MENU_VIEW_REFRESH_VIEW, SWT.F5);

	private MenuBinder() {
	}

	public static void bindAction(MenuItem item, CommandId command) {
		Integer key = MAIN_MENU_KEYS.get(command);
		if (key != null) {
			item.setAccelerator(key);
			item.setText(item.getText() + "\t" + LegacyActionTools.convertAccelerator(key));
		}
	}
}
