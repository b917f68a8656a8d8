/*
 * Adds a separator item at the end of a given menu and returns it.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Small helpers for building menus.
 */
public final class MenuHelper
{
	private MenuHelper()
	{
	}

	public static MenuItem addSeparator(Menu menu)
	{
		return new MenuItem(menu, SWT.SEPARATOR);
	}
}
