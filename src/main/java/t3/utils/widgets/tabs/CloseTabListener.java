/*
 * Closes the one tab this menu item was built for by handing it to ClosableTabs when the item is
 * selected.
 */
package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ClosableTabs;

/**
 * Menu action that closes the tab.
 */
class CloseTabListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	CloseTabListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The tab comes from construction, not from the event.
		ClosableTabs.close(tab);
	}
}
