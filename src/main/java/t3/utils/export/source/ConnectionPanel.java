/*
 * Shows the state of a SQL connection as a row with a stacked label area and an arrow button that
 * opens a popup menu. The stack shows either a connect link or a connected summary of user,
 * server, optional database and a disconnect link. Its top control is the only record of whether
 * the panel is connected. setConnection and showDisconnected flip it and both go through
 * refreshLayout, which relays out and then sets the arrow button's visibility from the width the
 * spacer ended up with.
 */
package t3.utils.export.source;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.sqlnosql.connection.SqlConnection;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ConnectionPanel
		extends Composite {
	
	private final CLabel userLabel;
	private final CLabel serverLabel;
	private final CLabel databaseLabel;
	
	private final Composite disconnectedArea;
	private final Composite connectedArea;
	/**
	 * Its topControl doubles as the connected flag: isConnected compares it with connectedArea,
	 * and buildMenu reads that.
	 */
	private final StackLayout stack;
	private final Label spacer;
	final Button menuButton;
	
	public ConnectionPanel(Composite parent, ConnectionActions handler) {
		this(parent, handler, true);
	}
	
	public ConnectionPanel(Composite parent, ConnectionActions handler, boolean withDatabase) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.createCompact()
		          .numColumns(2)
		          .build());
		setLayoutData(GridDataBuilder.createFilled()
		              .grab(true, true)
		              .build());
		
		Composite labelArea = new Composite(this, SWT.NONE);
		labelArea.setLayoutData(GridDataBuilder.createFilled()
		                        .grab(true, true)
		                        .build());
		
		stack = new StackLayout();
		labelArea.setLayout(stack);
		
		disconnectedArea = new Composite(labelArea, SWT.NONE);
		disconnectedArea.setLayout(LayoutBuilder.createCompact().build());
		Link connectLink = new Link(disconnectedArea, SWT.NONE);
		connectLink.setText("<a>Click here to connect to a server ...</a>");
		connectLink.addSelectionListener(new ConnectLinkAdapter(this,
				                                                handler));
		connectLink.setLayoutData(GridDataBuilder.createFilled()
		                          .grab(false, true)
		                          .setAlignment(SWT.LEFT, SWT.CENTER)
		                          .build());
		
		// Eight columns hold the user icon and label, the server icon and label, the database icon
		// and label, the disconnect link and the spacer; with withDatabase false only six cells
		// are filled and databaseLabel stays null.
		connectedArea = new Composite(labelArea, SWT.NONE);
		connectedArea.setLayout(LayoutBuilder.createCompact()
		                        .numColumns(8)
		                        .build());
		
		new Label(connectedArea, SWT.NONE).setImage(IconLoader.getImage(IconName.User));
		userLabel = new CLabel(connectedArea, SWT.NONE);
		
		new Label(connectedArea, SWT.NONE).setImage(IconLoader.getImage(IconName.ServerSql));
		serverLabel = new CLabel(connectedArea, SWT.NONE);
		serverLabel.setLayoutData(GridDataBuilder.createFilled().build());
		
		if (!withDatabase) {
			databaseLabel = null;
		} else {
			new Label(connectedArea, SWT.NONE).setImage(IconLoader.getImage(IconName.Database));
			databaseLabel = new CLabel(connectedArea, SWT.NONE);
			databaseLabel.setLayoutData(GridDataBuilder.createFilled().build());
		}
		
		Link disconnectLink = new Link(connectedArea, SWT.NONE);
		disconnectLink.setLayoutData(GridDataBuilder.createFilled()
		                             .grab(false, true)
		                             .setAlignment(SWT.LEFT, SWT.CENTER)
		                             .build());
		
		disconnectLink.setText("(<a>disconnect</a>)");
		disconnectLink.addSelectionListener(new DisconnectLinkAdapter(this, handler));
		
		spacer = new Label(connectedArea, SWT.NONE);
		spacer.setText(" ");
		spacer.setLayoutData(GridDataBuilder.createFilled()
		                     .grab(true, true)
		                     .build());
		spacer.addControlListener(new SpacerResizeListener(this));
		
		// The menu's parent is the shell, so disposing this panel would not dispose it; the
		// dispose listener on menuButton ties the menu's lifetime to the button.
		final Menu menu = new Menu(getShell(), SWT.POP_UP);
		WidgetUtils.attachMenu(parent, menu);
		
		menuButton = new Button(this, SWT.ARROW | SWT.DOWN);
		menuButton.addSelectionListener(new MenuButtonListener(this, menu, handler));
		menuButton.addDisposeListener((DisposeEvent e) -> menu.dispose());
		menuButton.setLayoutData(GridDataBuilder.createFilled()
		                         .grab(false, true)
		                         .build());
		
		// StackLayout only shows a new top control after a layout pass, which is why every switch
		// here is followed by refreshLayout.
		stack.topControl = disconnectedArea;
		refreshLayout();
	}
	
	/**
	 * Adds one item chosen by the current stack state: Disconnect when connected, otherwise the
	 * connect item; items already in the menu are left in place.
	 */
	void buildMenu(Menu menu, ConnectionActions handler) {
		if (isConnected()) {
			MenuItem disconnectItem = new MenuItem(menu, SWT.NONE);
			disconnectItem.setText("Disconnect");
			disconnectItem.addSelectionListener(new DisconnectMenuAdapter(this, handler));
		} else {
			MenuItem connectAction = new MenuItem(menu, SWT.NONE);
			connectAction.setText("Connect to SQL Server");
			connectAction.addSelectionListener(new ConnectMenuAdapter(this, handler));
		}
	}
	
	final void updateButtonVisibility() {
		WidgetUtils.runOnUiThread(() -> {
			if (menuButton.isDisposed()) {
				return;
			}
			// the spacer is squeezed to 1 pixel when there is no room left
			boolean visible = spacer.getBounds().width == 1;
			// A spacer wider than 1 pixel means the row still has slack, so the button is hidden.
			menuButton.setVisible(visible);
		});
	}
	
	private boolean isConnected() {
		return stack.topControl == connectedArea;
	}
	
	public void showDisconnected() {
		stack.topControl = disconnectedArea;
		refreshLayout();
	}
	
	/**
	 * Redraw is suspended during the deep layout and restored in finally, so an exception cannot
	 * leave the panel undrawn; button visibility is recomputed afterwards because it depends on
	 * the laid-out spacer width.
	 */
	protected void refreshLayout() {
		this.setRedraw(false);
		try {
			layout(true, true);
		} finally {
			this.setRedraw(true);
		}
		updateButtonVisibility();
	}
	
	/**
	 * connection must be non-null. When getServerType().isOracle() is true, the user label shows
	 * the database value instead of getUser(). A blank name becomes (unnamed connection), and a
	 * blank database becomes <default> only in the database label. The labels are filled before
	 * the stack switch, so the layout pass sizes them with their new text.
	 */
	public void setConnection(SqlConnection connection) {
		String database = connection.getDatabase();
		if (connection.getServerType().isOracle()) {
			userLabel.setText(database);
		} else {
			userLabel.setText(connection.getUser());
		}
		String name = connection.getName();
		serverLabel.setText(StringUtils.isBlank(name) ? "(unnamed connection)" : name);
		serverLabel.setToolTipText(connection.getDescription(true));
		if (databaseLabel != null) {
			if (StringUtils.isBlank(database)) {
				database = "<default>";
			}
			databaseLabel.setText(database);
		}
		stack.topControl = connectedArea;
		refreshLayout();
	}
}
