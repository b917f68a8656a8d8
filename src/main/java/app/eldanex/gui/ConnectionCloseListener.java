/*
 * Closes the stored connection when the widget it listens to is disposed, so the connection lives
 * only as long as that widget. The close runs only when both the connection and the server entry
 * were given; if either is null, disposal does nothing.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import app.utils.connman.Connection;
import t3.utils.connman.settings.ServerEntry;

class ConnectionCloseListener implements DisposeListener
{
	final AppWindow appWindow;

	final Connection connection;
	final ServerEntry tabFolder;

	ConnectionCloseListener(AppWindow appWIndow, Connection connection,
			ServerEntry tabFolder)
	{
		this.appWindow = appWIndow;
		this.connection = connection;
		this.tabFolder = tabFolder;
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		if (connection != null && tabFolder != null)
		{
			connection.close();
		}
	}
}
