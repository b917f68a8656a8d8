package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that moves the tab into a group beside the current one.
 */
class SplitVerticalListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	SplitVerticalListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// true puts a new group beside; if two groups already exist, the tab just moves to the
		// other one.
		handler.host.split(tab, true);
	}
}
