/*
 * Holds the SQL connection state of a task tab: the chosen settings, the open JDBC connection, the
 * schema read from it and the chosen table. Dialog-driven methods feed connectTo and chooseTable,
 * which update these fields and the two panels. selectTable connects on its own when nothing is
 * open. disconnect, a new connectTo and disposal all close the JDBC connection.
 */
package t3.sqlnosql.ui;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.sqlnosql.connection.SqlConnection;
import t3.sqlnosql.model.SchemaNode;
import t3.utils.export.source.ConnectionActions;
import t3.utils.export.source.ConnectionPanel;
import t3.utils.export.source.TableSelectionHandler;
import t3.utils.export.source.TableSelectionPanel;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Header of the SQL import and migration tabs: the SQL connection (connect link, user, server,
 * database, Connect/Disconnect menu) and, with a table chooser, the table the task works on.
 */
public class SqlSourceHeader extends Composite implements ConnectionActions, TableSelectionHandler {

	private final ConnectionPanel connectionPanel;
	/**
	 * Null when the header is built without a table chooser, so every use of it checks for null
	 * first.
	 */
	private final TableSelectionPanel tablePanel;

	private SqlConnection connection;
	/**
	 * The JDBC connection this header owns; close() sets it back to null.
	 */
	private Connection jdbc;
	/**
	 * An empty list rather than null, so getSchema callers can iterate before any connection
	 * exists.
	 */
	private List<SchemaNode> schema = Collections.emptyList();
	private SchemaNode table;

	public SqlSourceHeader(Composite parent, boolean withTable) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.createCompact().numColumns(1).build());
		setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
		connectionPanel = new ConnectionPanel(this, this);
		connectionPanel.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
		if (withTable) {
			tablePanel = new TableSelectionPanel(this, this);
			tablePanel.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
		} else {
			tablePanel = null;
		}
		// Closes the JDBC connection when the tab goes away while still connected.
		addDisposeListener(e -> close());
	}

	/**
	 * Asks for the connection settings and connects; a refused connection is shown as an error.
	 */
	@Override
	public void connect() {
		// Passes the current settings, which are null before the first successful connection.
		SqlConnectDialog dialog = new SqlConnectDialog(getShell(), connection);
		if (dialog.open() != Window.OK) {
			return;
		}
		try {
			connectTo(dialog.getConnection());
		} catch (SQLException e) {
			Logger.error(e);
			MessageDialogs.showError(getShell(), "Connection failed", "Could not connect to " + dialog.getConnection().getDescription(true) + ":\n" + e.getMessage());
		}
	}

	/**
	 * Opens the connection and reads its tables. On failure the header stays disconnected.
	 */
	public void connectTo(SqlConnection settings) throws SQLException {
		// Disconnecting before opening means a failed open leaves no old connection or old table
		// behind.
		disconnect();
		Connection opened = settings.open();
		try {
			schema = SchemaNode.read(opened);
		} catch (SQLException e) {
			// The schema could not be read, so the new connection is closed here and the fields
			// are never set.
			opened.close();
			throw e;
		}
		// These fields are assigned only after both the open and the schema read have succeeded.
		connection = settings;
		jdbc = opened;
		connectionPanel.setConnection(settings);
	}

	@Override
	public void disconnect() {
		close();
		connection = null;
		schema = Collections.emptyList();
		connectionPanel.showDisconnected();
		// A table picked from the previous schema no longer applies.
		unsetTable();
	}

	private void close() {
		if (jdbc != null) {
			try {
				jdbc.close();
			} catch (SQLException e) {
				Logger.warn(e);
			}
			// Reset so that a second call, for example on disposal after disconnect, does nothing;
			// a failed close is only logged.
			jdbc = null;
		}
	}

	/**
	 * Connects first when needed, then lets the user pick a table of the schema tree.
	 */
	@Override
	public void selectTable() {
		if (jdbc == null) {
			connect();
			// Still null when the user cancelled the dialog or the connection failed.
			if (jdbc == null) {
				return;
			}
		}
		TableChooserDialog dialog = new TableChooserDialog(getShell(), schema);
		if (dialog.open() == Window.OK && dialog.getTable() != null) {
			chooseTable(dialog.getTable());
		}
	}

	public void chooseTable(SchemaNode node) {
		table = node;
		if (tablePanel != null) {
			// Shows the catalog and schema enclosing the node, as getEnclosing finds them,
			// together with the table name.
			tablePanel.setTable(node.getEnclosing(SchemaNode.Kind.CATALOG), node.getEnclosing(SchemaNode.Kind.SCHEMA), node.getName());
		}
	}

	@Override
	public void unsetTable() {
		table = null;
		if (tablePanel != null) {
			tablePanel.showChooser();
		}
	}

	public SqlConnection getConnection() {
		return connection;
	}

	public Connection getJdbcConnection() {
		return jdbc;
	}

	public List<SchemaNode> getSchema() {
		return schema;
	}

	public SchemaNode getTable() {
		return table;
	}
}
