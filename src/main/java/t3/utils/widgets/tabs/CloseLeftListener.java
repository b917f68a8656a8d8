package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ClosableTabs;

/**
 * Menu action that closes the closable tabs left of the tab.
 */
class CloseLeftListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	CloseLeftListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// ClosableTabs decides which tabs count as left of this one; each is closed in the order
		// returned.
		ClosableTabs.tabsLeftOf(tab).forEach(ClosableTabs::close);
	}
}
