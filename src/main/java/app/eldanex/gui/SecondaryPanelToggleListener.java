/*
 * Shows or hides the window's secondary panel on each selection by calling toggleSecondaryPanel on
 * the window reached through the menu bar.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryPanelToggleListener extends SelectionAdapter {
	final MainMenuBar appWindow;
			
	SecondaryPanelToggleListener(MainMenuBar appWindow)
	{
		this.appWindow = appWindow;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		appWindow.appWindow.toggleSecondaryPanel();
	}
}
