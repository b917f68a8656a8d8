package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.widgets.tabs.TabPanel;

/**
 * The start tab of the main tab area (it has no close button): new connection, the saved
 * connections to open, and the dashboard.
 */
public class ConnectionTabHost
{
	final WindowControls windowControls;
	final AppWindowHost owner;
	final DocsPanelOwner docsPanelOwner;
	private final ContentTab tab;
	private final Composite entries;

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
		entries = new Composite(panel, SWT.NONE);
		entries.setLayout(new GridLayout(2, false));
		entries.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		tab = tabs.createTab(container, true);
		tab.setText("Welcome");
		tab.setShowClose(false);
		tab.setRenamable(false);
		tab.setControl(panel);
		refresh();
	}

	public ContentTab getTab()
	{
		return tab;
	}

	/**
	 * Lists the saved connections, each with an Open button.
	 */
	public void refresh()
	{
		for (org.eclipse.swt.widgets.Control child : entries.getChildren())
		{
			child.dispose();
		}
		entries.layout(true, true);
	}
}
