package app.utils.connman;

import java.util.List;

import t3.tree.PathNode;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.connman.store.SqlConnectionStore;

/**
 * The saved SQL connections: their store and tree.
 */
public class SqlConnectionManager {

	private static SqlConnectionManager instance;

	private final ConnectionTree tree;

	public static synchronized SqlConnectionManager getInstance() {
		if (instance == null) {
			instance = new SqlConnectionManager();
		}
		return instance;
	}

	private SqlConnectionManager() {
		final SqlConnectionStore storage = new SqlConnectionStore();
		tree = new ConnectionTree(storage, ConnectionManager.NO_FOLDERS, ConnectionGroup::new);
		storage.readConnections();
	}

	/**
	 * @return every node of the tree: the local root, folders and connections.
	 */
	public List<PathNode> getNodes() {
		return tree.getAllNodes();
	}

	/**
	 * @return the saved SQL connections as a source of connections (store key "sql")
	 */
	public static ConnectionType sqlType() {
		return new ConnectionType() {
			public String getStoreKey() {
				return "sql";
			}

			public String getName() {
				return "SQL connections";
			}

			public List<ConnectionNode> getConnections() {
				return getInstance().getNodes().stream().filter(n -> !n.isContainer() && n.getNode() != null)
						.map(PathNode::getNode).toList();
			}
		};
	}
}
