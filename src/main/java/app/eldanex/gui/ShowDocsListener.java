/*
 * On selection, fetches the documents view of the menu bar's tab folder and switches it to show
 * documents; with no view found, nothing happens.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsView;

class ShowDocsListener extends SelectionAdapter {
	final MainMenuBar host;
	
    ShowDocsListener( MainMenuBar host) {
		this.host = host;
	}	
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		DocsView docsView = host.appWindow.getDocsView( host.tabFolder);
		if( docsView != null)
			docsView.showDocuments();
	}
} // ShowDocsListener
