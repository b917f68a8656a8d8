/*
 * Attaches a fixed docs view mode to the current docs view when a menu item is selected. It finds
 * that view by passing the menu bar's control to the window's getDocsView, and does nothing when
 * there is no docs view.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsView;
import t3.utils.docsview.DocsViewMode;

class DocsViewAttachListener extends SelectionAdapter {
	final DocsViewMode docsView;
	
	final MainMenuBar appWindow;
			
	DocsViewAttachListener(MainMenuBar appWindow, DocsViewMode docsView)
	{
		this.appWindow = appWindow;
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		DocsView dv = appWindow.appWindow.getDocsView(appWindow.control);
		if (null != dv)
		{
			dv.attach(docsView);
		}
	}
}
