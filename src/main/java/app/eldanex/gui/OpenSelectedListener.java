package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens whatever is currently selected in the host's tab folder.
 */
class OpenSelectedListener extends SelectionAdapter {
	final DocsPanelOwner host; 

	OpenSelectedListener( DocsPanelOwner host) {
		this.host = host;
	}
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		host.appWindow.openSelected( host.tabFolder.getSelection());		
	}
} // OpenSelectedListener
