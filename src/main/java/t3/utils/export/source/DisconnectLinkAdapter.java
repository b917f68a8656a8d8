/*
 * Calls ConnectionActions.disconnect when the disconnect link is selected, ignoring the event.
 * DisconnectMenuAdapter makes the same call, so the link and the menu item disconnect the same
 * way.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a click on the disconnect link to actions.disconnect().
 */
class DisconnectLinkAdapter
		extends SelectionAdapter {
	
	final ConnectionActions actions;
	final ConnectionPanel panel;
	
	DisconnectLinkAdapter(final ConnectionPanel panel, final ConnectionActions actions) {
		this.panel = panel;
		this.actions = actions;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		actions.disconnect();
	}
}
