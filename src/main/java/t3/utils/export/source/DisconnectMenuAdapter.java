/*
 * Calls ConnectionActions.disconnect when the Disconnect menu item is selected, ignoring the
 * event's details. The link adapter shares this action, so both controls end the connection
 * through one code path.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a click on the Disconnect menu item to actions.disconnect().
 */
class DisconnectMenuAdapter
		extends SelectionAdapter {
	
	final ConnectionActions actions;
	final ConnectionPanel panel;
	
	DisconnectMenuAdapter(final ConnectionPanel panel, final ConnectionActions actions) {
		this.panel = panel;
		this.actions = actions;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		actions.disconnect();
	}
}
