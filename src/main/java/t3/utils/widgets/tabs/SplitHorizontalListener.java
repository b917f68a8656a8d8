package t3.utils.widgets.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that moves the tab into a group below the current one.
 */
class SplitHorizontalListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final ContentTab tab;

	SplitHorizontalListener(TabContextMenuListener handler, ContentTab tab) {
		this.handler = handler;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// false puts a new group below; if two groups already exist, the tab just moves to the
		// other one.
		handler.host.split(tab, false);
	}
}
