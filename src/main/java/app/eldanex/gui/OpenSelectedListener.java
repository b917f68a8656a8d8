/*
 * On selection, asks the application window to open whatever is currently selected in the menu
 * bar's tab folder.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectedListener extends SelectionAdapter {
	final MainMenuBar host; 

	OpenSelectedListener( MainMenuBar host) {
		this.host = host;
	}
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		host.appWindow.openSelected( host.tabFolder.getSelection());		
	}
} // OpenSelectedListener
