package app.utils.connman;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mongodb.MongoInterruptedException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.tree.FolderSyncTarget;
import t3.tree.Folder;
import t3.tree.PathNode;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.connman.ClientConnection;
import t3.utils.connman.ConnectProgressDialog;
import t3.utils.connman.ConnectionManagerDialog;
import t3.utils.connman.ConnectionManagerWindow;
import t3.utils.connman.auth.KerberosCallbackHandler;
import t3.utils.connman.exceptions.InvalidServerException;
import t3.utils.connman.store.ConnectionStoreFactory;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.connman.store.VersionedConnectionStore;
import t3.utils.keystore.KeyStoreUnlock;
import t3.utils.widgets.WidgetUtils;

/**
 * The saved MongoDB connections of the application: it owns the connection store and its tree,
 * opens the Connection Manager window and the connection editor, and connects.
 */
public class ConnectionManager extends ConnectionManagerBase {

	/** Without team sharing there are no synced folders. */
	static final FolderSyncTarget NO_FOLDERS = new FolderSyncTarget() {
		// Every sync request is refused and every folder query is empty.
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

	/**
	 * Created lazily by getInstance, under the class lock.
	 */
	private static ConnectionManager instance;

	private final VersionedConnectionStore storage;
	private ConnectionManagerWindow window;
	/** How many callers use the window made by {@link #prepareWindow}. */
	private int windowUsers;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			KerberosCallbackHandler.install();
			instance = new ConnectionManager(new VersionedConnectionStore(false));
			// The stored secrets can be read once the key store they were written with is open;
			// its dialogs need the UI thread.
			final Display display = Display.getCurrent();
			KeyStoreUnlock.unlock(display == null ? null : display.getActiveShell(), display != null, instance.storage);
			instance.storage.readConnections();
		}
		return instance;
	}

	ConnectionManager(VersionedConnectionStore storage) {
		this.storage = storage;
		// Must follow the storage assignment: the factory's tree is built from the storage field.
		store = getStoreFactory().createStore();
	}

	/** The store of the saved connections; it tells its listeners after each read or save. */
	public VersionedConnectionStore getStorage() {
		return storage;
	}

	@Override
	public ConnectionStoreFactory getStoreFactory() {
		return () -> new ConnectionTree(storage, NO_FOLDERS, ConnectionGroup::new);
	}

	public FolderSyncTarget getSyncTarget() {
		return NO_FOLDERS;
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
	 * @return the connection or folder with the given id, or null (also for the local root).
	 */
	@Override
	public MongoConnection getConnection(UUID uuid) {
		return store.findByUuid(uuid) instanceof MongoConnection connection ? connection : null;
	}

	public ConnectionNode get(UUID uuid) {
		return getConnection(uuid);
	}

	/**
	 * @return the connections, most recently used first.
	 */
	public List<MongoConnection> getRecentConnections() {
		// Each returned node must hold a MongoConnection; any other content fails the cast.
		return ((List<PathNode>) storage.loadSortedConnections()).stream()
				.map(p -> (MongoConnection) p.getNode()).toList();
	}

	/**
	 * Opens the Connection Manager; a connection connected from it is opened in the main window.
	 */
	public void showConnectDialog(boolean fromToolbar) {
		final ClientConnection result = openWindow(getParentShell(), OpenReason.CONNECT);
		if (result != null) {
			applyResult(result);
		}
	}

	@Override
	public void applyResult(ClientConnection result) {
		AppWindow.getInstance().getNavigator().addConnection(result.getConnection());
	}

	/**
	 * Closes the connection in the main window, if it is open there.
	 */
	void closeSession(UUID uuid) {
		AppWindow.getInstance().getTreeState().close(uuid);
	}

	@Override
	public Future connect(final ConnectionNode node, final ConnectOptions options, final ConnectCallback callback) {
		final MongoConnection saved = (MongoConnection) node;
		// Decided on the caller's thread, before the connect is queued.
		final boolean readOnly = AppConfig.hasFeature(Feature.READ_ONLY_LOCK) && saved.isReadOnly();
		return submitCallable(() -> {
			callback.connecting(node);
			Connection connection = null;
			try {
				connection = new Connection(saved);
				// The first command makes the driver reach the server and log in.
				connection.getDatabase("admin").runCommand(new Document("ping", 1));
				// A cancel that arrives while the ping succeeds is still treated as a cancel, so
				// no connection is returned.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}
			} catch (Exception e) {
				// A client that was created is closed on every failure path.
				if (connection != null) {
					connection.close();
				}
				// A cancel is only logged. The callback gets neither failed nor connected.
				if (e instanceof InterruptedException || e instanceof MongoInterruptedException
						|| Thread.currentThread().isInterrupted()) {
					Logger.info("Connecting to {} was cancelled", saved.getName());
					return null;
				}
				Logger.warn(e, "Cannot connect to " + saved.describe(true));
				callback.failed(node, e);
				return null;
			}
			callback.connected(node);
			// A test closes the connection at once and records no access time.
			if (options == ConnectOptions.TEST) {
				connection.close();
				return null;
			}
			// Writes the per-user access file, which orders the recent connections.
			saved.setLastAccessed(Instant.now());
			return new ClientConnection(saved, connection, readOnly);
		});
	}

	@Override
	public ListenableFuture connectAsync(UUID nodeId, Shell parent, ConnectOptions options) {
		// a password that is not stored is asked for, as when connecting from the main window
		final ConnectionNode node = AppWindow.getInstance().withCredentials(getConnection(nodeId));
		// No entry, or no credentials returned for it: no connect is started and the future holds
		// null.
		if (node == null) {
			return Futures.immediateFuture(null);
		}
		final ConnectProgressDialog progress = new ConnectProgressDialog(parent);
		progress.setConnection(node);
		progress.onCancel(this::shutdownConnections);
		final ListenableFuture future = (ListenableFuture) connect(node, options, progress);
		// The direct executor runs this on whichever thread completes the future, so the result is
		// applied on the UI thread.
		future.addListener(() -> {
			try {
				final ClientConnection result = (ClientConnection) future.get();
				if (result != null) {
					WidgetUtils.runOnUiThread(() -> applyResult(result));
				}
			} catch (InterruptedException | ExecutionException | CancellationException e) {
				// Failures were already reported to the progress dialog through the callback; here
				// they are only logged.
				Logger.debug(e, "Connect ended without a connection");
			}
		}, MoreExecutors.directExecutor());
		return future;
	}

	/**
	 * Connects to the connection, or to every connection in the folder; each uses the credentials
	 * stored with it.
	 *
	 * @return whether a connect was started
	 */
	@Override
	public boolean connectAll(UUID nodeId, List accountCreds) {
		final ConnectionNode node = store.findByUuid(nodeId);
		if (node == null) {
			return false;
		}
		// A folder connects each non-folder entry that listChildren returns for it. A connection
		// connects only itself.
		final List<ConnectionNode> targets = node.isGroup()
				? store.listChildren(node, true).stream().filter(n -> !n.isGroup()).toList() : List.of(node);
		targets.forEach(n -> connectAsync(n.getUuid(), getParentShell(), ConnectOptions.CONNECT));
		// False for an unknown id or for a folder with no connections.
		return !targets.isEmpty();
	}

	/**
	 * @param url one line: a connection string, optionally followed by " # folder/.../name"
	 */
	@Override
	Pair parseUrl(String url) throws InvalidServerException {
		String line = url.trim();
		List<String> path = List.of();
		final int hash = line.indexOf(" #");
		if (hash > 0) {
			// Blank segments are dropped: "a//b/" gives [a, b].
			path = Arrays.stream(line.substring(hash + 2).split("/")).map(String::trim).filter(s -> !s.isEmpty()).toList();
			line = line.substring(0, hash).trim();
		}
		final MongoConnection connection;
		try {
			connection = MongoConnection.fromUri(line);
		} catch (RuntimeException e) {
			// Any runtime failure of the parser is turned into the checked exception, so callers
			// can skip the line.
			throw new InvalidServerException("Not a connection string: " + line, e);
		}
		if (!path.isEmpty()) {
			connection.setName(path.get(path.size() - 1));
		}
		// A path of one segment only names the connection; it goes into no folder.
		return new Pair<ConnectionNode, FolderPath>(connection,
				path.size() > 1 ? new FolderPath(path.subList(0, path.size() - 1)) : FolderPath.empty());
	}

	/**
	 * @return the connections of the text's lines that parse (see {@link #parseUrl})
	 */
	@Override
	List parseTokens(String text) {
		final List<Pair<ConnectionNode, FolderPath>> result = new ArrayList<>();
		// \R splits on any line break, so CRLF and LF text both work.
		for (String line : text.split("\\R")) {
			if (line.isBlank()) {
				continue;
			}
			try {
				result.add(parseUrl(line));
			} catch (InvalidServerException e) {
				// A line that does not parse is skipped. The others are still returned.
				Logger.debug(e.getMessage());
			}
		}
		return result;
	}

	/**
	 * @return the line {@link #parseUrl} reads back: the connection string and the folder path
	 *         with the name
	 */
	public String toUriLine(MongoConnection connection, boolean withPassword) {
		final List<String> path = new ArrayList<>();
		// Walks up to the local root, or to a parent that is not in the store, and prepends each
		// name.
		for (ConnectionNode n = connection; n != null && !ConnectionTree.getLocalUuid().equals(n.getUuid());
				n = n.getParentUuid() == null ? null : store.findByUuid(n.getParentUuid())) {
			path.add(0, n.getName());
		}
		// Example: "main" in folder Prod/EU gives "<uri> # Prod/EU/main", which parseUrl splits
		// back into the same name and folder.
		return connection.toUri(withPassword) + " # " + String.join("/", path);
	}

	@Override
	String describeConnection(ConnectionNode conn, boolean header, boolean name, boolean withGroup,
			boolean withGroupPrefix) {
		final StringBuilder text = new StringBuilder(header ? conn.getTypeLabel() + ": " : "");
		text.append(name ? conn.describe(true) : conn.describe(false));
		final ConnectionNode folder = conn.getParentUuid() == null ? null : store.findByUuid(conn.getParentUuid());
		// The local root is not named as a folder.
		if (withGroup && folder != null && !ConnectionTree.getLocalUuid().equals(folder.getUuid())) {
			text.append(withGroupPrefix ? " in folder " : " ").append(folder.getName());
		}
		return text.toString();
	}

	@Override
	String describeConnections(Collection items, boolean header, boolean name, boolean privileges, boolean groups) {
		return ((Collection<ConnectionNode>) items).stream().map(c -> describeConnection(c, header, name, groups, groups))
				.collect(Collectors.joining("\n"));
	}

	@Override
	protected void prepareWindow(Shell shell, OpenReason reason) {
		// One window is shared; each prepare must be paired with one release.
		if (window == null) {
			window = new ConnectionManagerDialog(shell, this);
		}
		windowUsers++;
	}

	@Override
	protected void releaseWindow() {
		// Clamped so an extra release cannot push the count below zero. The window is dropped only
		// when the last user releases it.
		if (--windowUsers <= 0) {
			windowUsers = 0;
			window = null;
		}
	}

	@Override
	protected ConnectionManagerWindow getWindow() {
		return window;
	}

	@Override
	ConnectionNode getConnectionById(UUID id) {
		return getConnection(id);
	}

	@Override
	protected ConnectionNode createConnection() {
		final MongoConnection connection = new MongoConnection();
		connection.setOwnerId(ConnectionTree.getLocalUuid());
		return connection;
	}

	@Override
	public void removeConnection(UUID uuid) {
		final ConnectionNode node = getConnection(uuid);
		if (node != null) {
			deleteConnections(new ArrayList<>(List.of(node)));
		}
	}

	/**
	 * Opens the connection editor on the entry (a folder is renamed instead); a new entry is added
	 * at the position when it is saved.
	 *
	 * @return whether the entry was saved
	 */
	@Override
	protected boolean insertConnection(ConnectionNode edited, int pos) {
		if (edited.isGroup()) {
			return renameFolder(edited, getAllNodes());
		}
		final boolean known = store.findByUuid(edited.getUuid()) != null;
		// A stored entry is edited on a clone, so a cancelled dialog leaves it untouched. The
		// clone keeps the UUID, so it equals the stored entry.
		final MongoConnection copy = known ? SerializationUtils.clone((MongoConnection) edited) : (MongoConnection) edited;
		final OptionsDialog dialog = new OptionsDialog(getParentShell(), copy);
		// An entry without a parent is placed under the local root.
		UUID parent = copy.getParentUuid() == null ? ConnectionTree.getLocalUuid() : copy.getParentUuid();
		copy.setParentUuid(parent);
		// The dialog reopens for as long as confirmOverwrite returns true. Cancelling it saves
		// nothing.
		while (true) {
			if (dialog.open() != Window.OK) {
				return false;
			}
			if (!confirmOverwrite(parent, copy.getUuid(), copy.getName(), getParentShell())) {
				break;
			}
		}
		if (known) {
			store.applyChanges(List.of(copy));
			if (getWindow() != null) {
				getWindow().refreshItem(copy);
			}
		} else {
			insertConnectionAt(pos, copy);
		}
		return true;
	}

	/**
	 * @return the sources of connections found in other tools' settings on this computer.
	 */
	@Override
	public List<ConnectionType> getFolderResources() {
		return List.of(new MongoVueImportSource());
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * The import offers, after the pasted or loaded ones, the connections found on this computer.
	 */
	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public List getExtraItems() {
		final List<ConnectionNode> found = new ArrayList<>();
		for (ConnectionType source : getFolderResources()) {
			for (ConnectionNode node : source.getConnections()) {
				// Marks each found entry with the source it came from.
				node.setType(source);
				found.add(node);
			}
		}
		return found;
	}

	/**
	 * This manager adds no labels to the context menu.
	 */
	@Override
	protected List getMenuProviders() {
		return List.of();
	}

	/**
	 * @return the saved MongoDB connections as a source of connections (store key "mongodb")
	 */
	public static ConnectionType connectionType() {
		return new ConnectionType() {
			public String getStoreKey() {
				return "mongodb";
			}

			public String getName() {
				return "Connections";
			}

			public List<ConnectionNode> getConnections() {
				// Only path nodes that are not containers and hold an entry.
				return getInstance().getNodes().stream().filter(n -> !n.isContainer() && n.getNode() != null)
						.map(PathNode::getNode).toList();
			}
		};
	}
}
