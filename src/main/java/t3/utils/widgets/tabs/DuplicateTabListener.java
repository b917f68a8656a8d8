/*
 * Menu action that passes its tab's content to AppWindow's duplicate when picked; the tab is fixed
 * when the menu item is built.
 */
package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.eldanex.gui.AppWindow;

class DuplicateTabListener extends SelectionAdapter {

	final ContentTab tab;
	final TabContextMenuListener listener;
	
	DuplicateTabListener(TabContextMenuListener listener, ContentTab tab) {
		this.listener = listener;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		AppWindow.instance().duplicate(tab.getContent());
	}
}
