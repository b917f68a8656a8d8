/*
 * Refreshes the current docs view when a menu item is selected. It finds the view through the menu
 * bar's window and control, and does nothing when no docs view is returned.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsView;

class DocsViewRefreshListener extends SelectionAdapter {
	final MainMenuBar appWindow;
			
	DocsViewRefreshListener(MainMenuBar appWindow)
	{
		this.appWindow = appWindow;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		DocsView dv = appWindow.appWindow.getDocsView(appWindow.control);
		if (null != dv)
		{
			dv.refresh();
		}
	}
}
