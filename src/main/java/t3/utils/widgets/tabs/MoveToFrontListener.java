package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that moves the tab to the first position of its group.
 */
class MoveToFrontListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	MoveToFrontListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Even within the same group the tab item is replaced; index 0 puts it first.
		handler.host.moveTab(tab, tab.getFolder(), 0);
	}
}
