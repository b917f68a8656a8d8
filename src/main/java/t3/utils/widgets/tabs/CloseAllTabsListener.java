package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ClosableTabs;

/**
 * Menu action that closes every tab in the handler's folder through ClosableTabs.
 */
class CloseAllTabsListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	
	CloseAllTabsListener(TabContextMenuListener handler) {
		this.handler = handler;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ClosableTabs.closeAll(handler.folder);
	}
}
