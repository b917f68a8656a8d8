/*
 * On selection, looks up the documents view of the menu bar's tab folder through the application
 * window and disables it; with no view found, nothing happens.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsView;

class DocsViewDisableListener extends SelectionAdapter {
	final MainMenuBar host;

    DocsViewDisableListener( MainMenuBar host) {
		this.host = host;
	}		
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		DocsView docsView = host.appWindow.getDocsView( host.tabFolder);
		if( docsView != null)
			docsView.setViewEnabled( false);
	}
} // DocsViewDisableListener
