/*
 * On selection, passes the stored server entry to the application window, reached through the
 * owner of the tab host, to open that connection.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.settings.ServerEntry;

class ConnectionOpenListener extends SelectionAdapter {
	final ConnectionTabHost host;
	final ServerEntry connection;
	
	ConnectionOpenListener( ConnectionTabHost host, ServerEntry connection) {
		this.host = host;
		this.connection = connection;
	}
	
	@Override
	public void widgetSelected( SelectionEvent e) {
		host.owner.appWindow.openConnection( connection);
	}
}
