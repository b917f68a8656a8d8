package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that moves the tab into a window of its own.
 */
class UndockListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	UndockListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The tab's container and panel move with it into a new window.
		handler.host.undock(tab);
	}
}
