/*
 * Selection listener for the connect link in ConnectionPanel: each selection calls connect() on
 * the actions given at construction, whatever the event carries.
 */
package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectLinkAdapter
		extends SelectionAdapter {
	
	final ConnectionActions actions;
	final ConnectionPanel panel;
	
	ConnectLinkAdapter(final ConnectionPanel panel, final ConnectionActions actions) {
		super();
		this.panel = panel;
		this.actions = actions;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		actions.connect();
	}
}
