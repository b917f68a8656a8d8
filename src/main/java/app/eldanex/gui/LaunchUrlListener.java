/*
 * On selection, passes the stored web link's URL to SWT's Program.launch, which has the operating
 * system open it with its associated program.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.WebLink;

class LaunchUrlListener extends SelectionAdapter {
	final MainMenuBar host;
	final WebLink url;
	
	LaunchUrlListener( MainMenuBar host, WebLink url) {
		this.host = host;
		this.url = url;
	}
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		Program.launch( url.getUrl());
	}
}
