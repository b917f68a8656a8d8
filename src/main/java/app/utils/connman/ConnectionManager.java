package app.utils.connman;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.tree.FeedbackHost;
import t3.tree.Folder;
import t3.tree.PathNode;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.connman.store.VersionedConnectionStore;

/**
 * The saved MongoDB connections of the application. It owns the connection store and its tree.
 */
public class ConnectionManager {

	/** Without team sharing there are no synced folders. */
	private static final FeedbackHost NO_FOLDERS = new FeedbackHost() {
		@Override
		public Map<Folder, Collection<PathNode>> getFolderNodes() {
			return Map.of();
		}

		@Override
		public boolean syncFolder(Folder folder, List<ConnectionNode> connections) {
			return false;
		}

		@Override
		public void removeFolderNodes(Folder folder, List<PathNode> nodes) {
		}

		@Override
		public void addFolderNodes(Folder folder, List<PathNode> nodes) {
		}
	};

	private static ConnectionManager instance;

	protected ConnectionTree store;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager(new VersionedConnectionStore(false));
			((VersionedConnectionStore) instance.store.getStorage()).readConnections();
		}
		return instance;
	}

	ConnectionManager(VersionedConnectionStore storage) {
		store = new ConnectionTree(storage, NO_FOLDERS, ConnectionGroup::new);
	}

	public ConnectionTree getStore() {
		return store;
	}

	public ConnectionTree getTree() {
		return store;
	}

	/**
	 * @return every node of the tree: the local root, folders and connections.
	 */
	public List<PathNode> getNodes() {
		return store.getAllNodes();
	}

	/**
	 * @return the folder or connection with the given id, or null.
	 */
	public ConnectionNode getConnection(UUID uuid) {
		return store.findByUuid(uuid);
	}

	public ConnectionNode get(UUID uuid) {
		return getConnection(uuid);
	}

	/**
	 * @return the connections, most recently used first.
	 */
	public List<MongoConnection> getRecentConnections() {
		return ((List<PathNode>) ((VersionedConnectionStore) store.getStorage()).loadSortedConnections()).stream()
				.map(p -> (MongoConnection) p.getNode()).toList();
	}
}
