/*
 * Toggles full-screen mode on the shell that holds the menu bar's control whenever the item is
 * selected. The toggle reads the shell's current state and sets the opposite, and is skipped
 * entirely while ShellUtils reports full screen as blocked for that shell.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import t3.utils.swt.ShellUtils;

class FullScreenToggleListener extends SelectionAdapter {
	final MainMenuBar appWindow;
			
	FullScreenToggleListener(MainMenuBar appWindow)
	{
		this.appWindow = appWindow;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		Shell shell = appWindow.control.getShell();
		if (!ShellUtils.isFullScreenBlocked(shell))
		{
			final boolean fullScreen = shell.getFullScreen();
			shell.setFullScreen(!fullScreen);
		}
	}
}
