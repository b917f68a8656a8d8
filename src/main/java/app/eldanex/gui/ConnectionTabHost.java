/*
 * Builds the fixed first tab of the result tabs. It holds a title, buttons for a new connection
 * and the dashboard, a host and port form that opens a connection, and a growing list of servers
 * opened from that form, each with a button to open it again. Below sits an embedded browser with
 * an HTML page of saved connections and licence links, rebuilt whenever the connection storage
 * reports a change. When no browser can be created, the tab keeps only its controls. The servers
 * list records the text of each listed entry, so each host and port is listed once.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import t3.eldanex.gui.links.WelcomeLinkHandler;
import t3.utils.Url;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.connman.store.ConnectionsChangeListener;
import t3.utils.text.HtmlEscaper;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.widgets.tabs.TabPanel;

/**
 * The start tab of the main tab area (it has no close button): new connection, the dashboard,
 * and connecting to a server by host and port (the servers connected to are listed to open again);
 * below them the quickstart page, where an embedded browser can be made.
 */
public class ConnectionTabHost
{
	final WindowControls windowControls;
	final ConnectionTreeView owner;
	final MainMenuBar menuBar;
	private final ContentTab tab;
	private final Composite entries;
	/**
	 * Text forms of the entries already listed; it is checked before addEntry, so connecting to
	 * one host and port again adds no second row.
	 */
	private final List<String> servers = new ArrayList<>();

	ConnectionTabHost(AppWindow appWindow, ResultTabs tabs)
	{
		this.windowControls = appWindow.getWindowControls();
		this.owner = appWindow.host();
		this.menuBar = appWindow.getMenus();

		TabContainer container = tabs.newContainer();
		TabPanel panel = new TabPanel(container, SWT.NONE)
		{
		};
		panel.setLayout(new GridLayout(1, false));
		Label title = new Label(panel, SWT.NONE);
		title.setText("Welcome to EldaNex");
		Composite buttons = new Composite(panel, SWT.NONE);
		buttons.setLayout(new GridLayout(2, false));
		Button newConnection = new Button(buttons, SWT.PUSH);
		newConnection.setText("New Connection...");
		newConnection.addSelectionListener(new AppWindowNewListener(this));
		Button dashboard = new Button(buttons, SWT.PUSH);
		dashboard.setText("Dashboard");
		dashboard.addSelectionListener(new ShowDashboardAdapter(this));
		Composite quick = new Composite(panel, SWT.NONE);
		// Five columns put the label, host field, label, port field and Connect button on one row.
		quick.setLayout(new GridLayout(5, false));
		new Label(quick, SWT.NONE).setText("Server:");
		Text host = new Text(quick, SWT.BORDER);
		host.setText("127.0.0.1");
		host.setLayoutData(new GridData(160, SWT.DEFAULT));
		new Label(quick, SWT.NONE).setText("Port:");
		Text port = new Text(quick, SWT.BORDER);
		port.setText("27017");
		port.setLayoutData(new GridData(60, SWT.DEFAULT));
		Button connect = new Button(quick, SWT.PUSH);
		connect.setText("Connect");
		connect.addListener(SWT.Selection, e -> {
			try
			{
				// Both fields are trimmed: a port of " 27017 " parses to 27017, while "abc" throws
				// NumberFormatException and goes to the catch below.
				ServerEntry entry = new ServerEntry(host.getText().trim(), Integer.parseInt(port.getText().trim()));
				owner.appWindow.openConnection(entry);
				// The entry is listed only after openConnection returns; if that call throws, no
				// row is added.
				if (!servers.contains(entry.toString()))
				{
					servers.add(entry.toString());
					addEntry(entry);
				}
			}
			catch (NumberFormatException x)
			{
				// Only the port parse failure is caught here, and it is shown through the window's
				// error display.
				owner.appWindow.showError(new IllegalArgumentException("The port must be a number"));
			}
		});
		entries = new Composite(panel, SWT.NONE);
		entries.setLayout(new GridLayout(2, false));
		// Fills the width but takes no extra height, leaving the remaining space to the browser.
		entries.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		try
		{
			// Creating a Browser throws SWTError when no browser engine is available; the catch
			// below handles that.
			Browser page = new Browser(panel, SWT.NONE);
			page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			new WelcomeLinkHandler(appWindow).attach(page);
			// asyncExec runs the rebuild on the UI thread, whichever thread reports the change; by
			// the time it runs the page may be disposed, hence the check.
			ConnectionsChangeListener write = () -> page.getDisplay().asyncExec(() -> {
				if (!page.isDisposed())
				{
					page.setText(quickstartPage());
				}
			});
			ConnectionManager.getInstance().getStorage().addChangeListener(write);
			// The listener is removed when the page is disposed, so the storage no longer rebuilds
			// a closed page.
			page.addDisposeListener(e -> ConnectionManager.getInstance().getStorage().removeChangeListener(write));
			page.setText(quickstartPage());
		}
		catch (SWTError e)
		{
			// No embedded browser on this system: the tab keeps its controls alone.
		}

		tab = tabs.createTab(container, true);
		tab.setText("Welcome");
		tab.setShowClose(false);
		tab.setRenamable(false);
		tab.setControl(panel);
	}

	public ContentTab getTab()
	{
		return tab;
	}

	/**
	 * The quickstart page: a link per saved connection, the licence links and the cloud sign-up.
	 */
	private static String quickstartPage()
	{
		// Each recent connection becomes a list item: its link carries the connection's UUID and
		// its text is the escaped name.
		StringBuilder html = new StringBuilder("<html><body style=\"font-family:sans-serif\"><h3>Saved connections</h3><ul>");
		for (MongoConnection connection : ConnectionManager.getInstance().getRecentConnections())
		{
			html.append("<li><a href=\"three://connect/").append(connection.getUuid()).append("\">")
					.append(HtmlEscaper.INSTANCE.escape(connection.getName())).append("</a></li>");
		}
		return html.append("</ul><h3>License</h3><p><a href=\"three://license/buy\">Get a license</a> | ")
				.append("<a href=\"three://license/renew\">Renew your license</a></p><p>")
				.append(Url.atlasSignupUrl.toEscapedHtmlLink("Create a free cloud database")).append("</p></body></html>").toString();
	}

	/**
	 * Adds a server connected to from this tab, with a button that connects to it again.
	 */
	private void addEntry(ServerEntry entry)
	{
		new Label(entries, SWT.NONE).setText(entry.toString());
		Button open = new Button(entries, SWT.PUSH);
		open.setText("Open");
		open.addSelectionListener(new ConnectionOpenListener(this, entry));
		// Lays out from the panel down so the new label and button take their space at once.
		entries.getParent().layout(true, true);
	}
}
