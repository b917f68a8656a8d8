/*
 * On selection, shows the filter on the tab currently selected in the menu bar's tab folder; with
 * no tab selected, it does nothing.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.widgets.tabs.ContentTab;

class FilterToggleListener extends SelectionAdapter {
	final MainMenuBar host;
	
    FilterToggleListener( MainMenuBar host) {
		this.host = host;
	}	
	
    @Override
	public void widgetSelected( SelectionEvent e) {
		final ContentTab tab = host.tabFolder.getSelectedTab();
		if( tab != null)
			tab.showFilter( true);
	}
} // FilterToggleListener
