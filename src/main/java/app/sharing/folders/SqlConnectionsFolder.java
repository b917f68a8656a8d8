/*
 * Tree folder for SQL connection items: the base class receives the SQL connection type, and the
 * label shows ownership and connection count.
 */
package app.sharing.folders;

import app.utils.connman.SqlConnectionManager;
import t3.utils.gui.icons.IconName;

public class SqlConnectionsFolder extends ConnectionsFolderBase {

	public SqlConnectionsFolder(ParentNode parent) {
		super(parent, SqlConnectionManager.sqlType());
	}

	@Override
	public String getName() {
		// For a shared folder holding two connections, this reads "Shared SQL connections (2)".
		return (isOwnedByMe() ? "My" : "Shared") + " SQL connections (" + getConnectionCount() + ")";
	}

	@Override
	public IconName getIcon() {
		return IconName.FolderSqlConnections;
	}

	@Override
	public boolean accepts(TreeElement selectedElement) {
		return selectedElement instanceof SqlConnectionItem;
	}

}
