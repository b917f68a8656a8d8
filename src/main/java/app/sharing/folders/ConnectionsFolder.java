/*
 * Tree folder whose label, icon and accepted elements are fixed here, while the base class
 * receives the connection type from ConnectionManager.
 */
package app.sharing.folders;

import app.utils.connman.ConnectionManager;
import t3.utils.gui.icons.IconName;

public class ConnectionsFolder extends ConnectionsFolderBase {

	public ConnectionsFolder(ParentNode parent) {
		super(parent, ConnectionManager.connectionType());
	}

	@Override
	public String getName() {
		// For a folder owned by the user holding five connections, this reads "My connections
		// (5)".
		return (isOwnedByMe() ? "My" : "Shared") + " connections (" + getConnectionCount() + ")";
	}

	@Override
	public IconName getIcon() {
		return IconName.FolderConnections;
	}

	@Override
	public boolean accepts(TreeElement selectedElement) {
		// Only MongoConnectionItem elements are accepted.
		return selectedElement instanceof MongoConnectionItem;
	}

}
