package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a click on the Connect menu item to actions.connect().
 */
class ConnectMenuAdapter
		extends SelectionAdapter {
	
	final ConnectionActions actions;
	final ConnectionPanel panel;
	
	ConnectMenuAdapter(final ConnectionPanel panel, final ConnectionActions actions) {
		this.panel = panel;
		this.actions = actions;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The event is ignored; actions decides what connecting does.
		actions.connect();
	}
}
