package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.settings.ServerEntry;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.widgets.tabs.TabPanel;

/**
 * The start tab of the main tab area (it has no close button): new connection, the dashboard,
 * and connecting to a server by host and port (the servers connected to are listed to open again).
 */
public class ConnectionTabHost
{
	final WindowControls windowControls;
	final AppWindowHost owner;
	final DocsPanelOwner docsPanelOwner;
	private final ContentTab tab;
	private final Composite entries;
	private final List<String> servers = new ArrayList<>();

	ConnectionTabHost(AppWindow appWindow, ResultTabs tabs)
	{
		this.windowControls = appWindow.getWindowControls();
		this.owner = appWindow.host();
		this.docsPanelOwner = appWindow.getMenus();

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
				ServerEntry entry = new ServerEntry(host.getText().trim(), Integer.parseInt(port.getText().trim()));
				owner.appWindow.openConnection(entry);
				if (!servers.contains(entry.toString()))
				{
					servers.add(entry.toString());
					addEntry(entry);
				}
			}
			catch (NumberFormatException x)
			{
				owner.appWindow.showError(new IllegalArgumentException("The port must be a number"));
			}
		});
		entries = new Composite(panel, SWT.NONE);
		entries.setLayout(new GridLayout(2, false));
		entries.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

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
	 * Adds a server connected to from this tab, with a button that connects to it again.
	 */
	private void addEntry(ServerEntry entry)
	{
		new Label(entries, SWT.NONE).setText(entry.toString());
		Button open = new Button(entries, SWT.PUSH);
		open.setText("Open");
		open.addSelectionListener(new ConnectionOpenListener(this, entry));
		entries.getParent().layout(true, true);
	}
}
