/*
 * On selection, asks the application window to open a shell for the tab folder's current
 * selection, passing the fixed string "shellMenu".
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellMenuListener extends SelectionAdapter {
	final MainMenuBar host;
	
    ShellMenuListener( MainMenuBar host) {
		this.host = host;
	}		

    @Override
	public void widgetSelected( SelectionEvent e) {
		host.appWindow.openShell( host.tabFolder.getSelection(), "shellMenu");
	}
} // ShellMenuListener
