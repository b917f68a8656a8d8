/*
 * A selection listener that holds one connection; selecting the item asks the application window
 * to open that connection.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.MongoConnection;

/**
 * Item of the recent-connections menu: opens that connection.
 */
class OpenRecentConnectionAdapter extends SelectionAdapter {
	final RecentConnectionsMenuAdapter menu;
	final MongoConnection connection;

	OpenRecentConnectionAdapter(RecentConnectionsMenuAdapter menu, MongoConnection connection) {
		this.menu = menu;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The window is reached through the static AppContext, so the listener needs no reference
		// to it when it is created.
		AppContext.appWindow.openConnection(connection);
	}
}
