/*
 * On selection, steps the documents view of the tab folder to the next mode: tree goes to JSON and
 * JSON goes to table, while any other mode or a missing view is left unchanged.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsView;
import t3.utils.docsview.DocsViewMode;

class DocsViewToggleListener extends SelectionAdapter {
	final MainMenuBar host;

    DocsViewToggleListener( MainMenuBar host) {
		this.host = host;
	}		
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		DocsView docsView = host.appWindow.getDocsView( host.tabFolder);
		if( docsView != null) {
			DocsViewMode mode = docsView.getViewMode();
			if( mode.isTreeView())
				docsView.showJsonView();
			else if( mode.isJsonView())
				docsView.showTableView();
		}
	}
} // DocsViewToggleListener
