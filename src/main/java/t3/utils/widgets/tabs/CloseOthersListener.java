/*
 * Closes every other tab of the handler's folder that shows a close button when the menu item is
 * chosen, passing each one to ClosableTabs.
 */
package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ClosableTabs;

/**
 * Menu action that closes every other closable tab of the handler's folder.
 */
class CloseOthersListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	CloseOthersListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// getTabs builds a new array, so closing tabs inside this loop does not change what is
		// iterated.
		for (ContentTab other : handler.folder.getTabs()) {
			// Identity keeps the chosen tab, and tabs without a close button stay open.
			if (other != tab && other.getShowClose()) {
				ClosableTabs.close(other);
			}
		}
	}
}
