package app.utils.connman;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The connection editor: name and servers or URI, authentication, read preference with tag sets,
 * and TLS. It edits the connection it is given; Apply and Save write the fields into it.
 */
public class OptionsDialog extends BaseDialog {

    private static final int APPLY_ID = IDialogConstants.CLIENT_ID + 1;

    private final MongoConnection connection;
    private SettingsPanel server;
    private AuthAndReadPreferenceEditor secrets;
    private OptionsPanel tls;

    public OptionsDialog(Shell parent, MongoConnection connection) {
        super(parent, true);
        this.connection = connection;
        setDialogTitle(connection.getName() == null ? "New Connection" : "Edit Connection - " + connection.getName());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        TabFolder tabs = new TabFolder(area, SWT.TOP);
        tabs.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        server = new SettingsPanel(tab(tabs, "Server"));
        Composite auth = tab(tabs, "Authentication");
        secrets = new AuthAndReadPreferenceEditor(auth, tab(tabs, "Read Preference"));
        new LinkPanel(auth);
        tls = new OptionsPanel(tab(tabs, "TLS"));
        server.load(connection);
        secrets.load(connection);
        tls.load(connection.getSettings());
        server.getNameField().setFocus();
        server.getNameField().selectAll();
        return area;
    }

    private static Composite tab(TabFolder tabs, String title) {
        TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(title);
        Composite page = new Composite(tabs, SWT.NONE);
        page.setLayout(LayoutBuilder.create().numColumns(2).margins(10, 10).build());
        item.setControl(page);
        return page;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns++;
        new ActionHost(parent, "Test Connection", this::testConnection);
        createButton(parent, APPLY_ID, "Apply", false).addSelectionListener(new ApplySelectionListener(this));
        createButton(parent, IDialogConstants.OK_ID, "Save", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Writes the fields into the connection.
     *
     * @return false (after telling the user) when a field cannot be read
     */
    boolean applyOptions() {
        try {
            server.save(connection);
            if (connection.getName().isEmpty()) {
                throw new IllegalArgumentException("Please enter a name for the connection.");
            }
            secrets.save(connection);
            tls.save(connection.getSettings());
            connection.moveUriPassword();
            getShell().setText("Edit Connection - " + connection.getName());
            return true;
        } catch (IllegalArgumentException e) {
            MessageDialogs.showError(getShell(), "Connection settings", e.getMessage());
            return false;
        }
    }

    @Override
    protected void okPressed() {
        if (applyOptions()) {
            super.okPressed();
        }
    }

    /**
     * Connects with the fields as they are and tells whether it worked.
     */
    private void testConnection() {
        if (!applyOptions()) {
            return;
        }
        Shell shell = getShell();
        ConnectionManager.getInstance().connect(connection, ConnectOptions.TEST, new ConnectCallback() {
            @Override
            public void connecting(ConnectionNode node) {
            }

            @Override
            public void connected(ConnectionNode node) {
                WidgetUtils.runOnUiThread(() -> {
                    if (!shell.isDisposed()) {
                        MessageDialogs.showInformation(shell, "Test Connection", "Connected to " + node.describe(true) + ".");
                    }
                });
            }

            @Override
            public void failed(ConnectionNode node, Throwable error) {
                WidgetUtils.runOnUiThread(() -> {
                    if (!shell.isDisposed()) {
                        MessageDialogs.showError(shell, "Test Connection", "Cannot connect: " + error.getMessage());
                    }
                });
            }
        });
    }
}
