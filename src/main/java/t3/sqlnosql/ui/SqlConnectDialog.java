/*
 * Builds an SQL connection from a two-column form of server type, host, port, database, user and
 * password. The fields start from a previous connection when one is given, otherwise from a new
 * connection's defaults, and the password field always starts empty. isInputComplete requires a
 * host and a port, and the host and port modify listeners call updateButtons after each change.
 * okPressed creates a new connection instead of changing the previous one. getConnection returns
 * it, or null until OK has been pressed.
 */
package t3.sqlnosql.ui;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.sqlnosql.connection.ServerType;
import t3.sqlnosql.connection.SqlConnection;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Asks for the settings of an SQL connection: server type, host, port, database, user and
 * password. OK builds a new connection from them.
 */
class SqlConnectDialog extends BaseDialog {

	private final SqlConnection previous;
	private SqlConnection connection;

	private Combo typeCombo;
	private Text hostText;
	private Text portText;
	private Text databaseText;
	private Text userText;
	private Text passwordText;

	SqlConnectDialog(Shell parent, SqlConnection previous) {
		super(parent);
		this.previous = previous;
		setDialogTitle("Connect to SQL Server");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(LayoutBuilder.create().numColumns(2).build());
		typeCombo = new Combo(area, SWT.READ_ONLY);
		label(area, "Server type:", typeCombo);
		// Items are added in values() order, so a combo index equals its ServerType's ordinal; the
		// select below and the later lookups by index rely on this.
		for (ServerType type : ServerType.values()) {
			typeCombo.add(type.toString());
		}
		hostText = field(area, "Host:", SWT.BORDER);
		portText = field(area, "Port:", SWT.BORDER);
		databaseText = field(area, "Database:", SWT.BORDER);
		userText = field(area, "User:", SWT.BORDER);
		passwordText = field(area, "Password:", SWT.BORDER | SWT.PASSWORD);

		SqlConnection start = previous != null ? previous : new SqlConnection();
		typeCombo.select(start.getServerType().ordinal());
		hostText.setText(StringUtils.defaultString(start.getHost()));
		portText.setText(String.valueOf(start.getPort()));
		databaseText.setText(StringUtils.defaultString(start.getDatabase()));
		userText.setText(StringUtils.defaultString(start.getUser()));
		// Added after the initial values are set, so an existing connection's port survives the
		// dialog's opening; after that, each type change replaces the port with that type's
		// default, e.g. choosing MariaDB puts 3306.
		typeCombo.addModifyListener(e -> portText.setText(String.valueOf(ServerType.values()[typeCombo.getSelectionIndex()].getDefaultPort())));
		// Rejects any insertion that contains a non-digit; a deletion inserts empty text, which
		// allMatch accepts, so the field can still be cleared.
		portText.addVerifyListener(e -> e.doit = e.text.chars().allMatch(Character::isDigit));
		// Ports have at most five digits; a longer number would not parse as an int on OK.
		portText.setTextLimit(5);
		hostText.addModifyListener(e -> updateButtons());
		portText.addModifyListener(e -> updateButtons());
		return area;
	}

	private static void label(Composite parent, String text, Control control) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		// Each label is created after its control, so moving it above the control keeps the
		// label-then-field order in the two-column grid.
		label.moveAbove(control);
		control.setLayoutData(GridDataBuilder.createFilled().grab(true, false).hint(220, SWT.DEFAULT).build());
	}

	private static Text field(Composite parent, String text, int style) {
		Text field = new Text(parent, style);
		label(parent, text, field);
		return field;
	}

	@Override
	protected boolean isInputComplete() {
		// A non-empty port is enough, because the digit filter and the five-character limit
		// already make it parse.
		return !hostText.getText().isBlank() && !portText.getText().isEmpty();
	}

	@Override
	protected void okPressed() {
		connection = new SqlConnection();
		// The connection's name defaults to the trimmed host.
		connection.setName(hostText.getText().trim());
		connection.setServerType(ServerType.values()[typeCombo.getSelectionIndex()]);
		connection.setHost(hostText.getText().trim());
		connection.setPort(Integer.parseInt(portText.getText()));
		// Blank database and user become null, which the connection then leaves out of its URL,
		// login and description.
		connection.setDatabase(StringUtils.trimToNull(databaseText.getText()));
		connection.setUser(StringUtils.trimToNull(userText.getText()));
		// An empty password field yields an empty char array.
		connection.setPassword(passwordText.getText().toCharArray());
		super.okPressed();
	}

	SqlConnection getConnection() {
		return connection;
	}
}
