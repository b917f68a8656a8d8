/*
 * Shows or hides the window's primary panel on each selection by calling togglePrimaryPanel on the
 * window reached through the menu bar.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryPanelToggleListener extends SelectionAdapter {
	final MainMenuBar appWindow;
			
	PrimaryPanelToggleListener(MainMenuBar appWindow)
	{
		this.appWindow = appWindow;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		appWindow.appWindow.togglePrimaryPanel();
	}
}
