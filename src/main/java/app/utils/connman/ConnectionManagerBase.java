/*
 * Keeps a tree of connections and folders in a ConnectionTree store and does the shared work
 * around it: background tasks, the manager window, creating, renaming, moving, copying and
 * deleting nodes, and repairing broken stored trees. Background work goes through a listening
 * executor whose futures are tracked, so isBusy can report pending work and shutdownConnections
 * can swap in a fresh pool. Window operations bracket their work with the subclass's prepareWindow
 * and releaseWindow, and getWindow returns the window in between. Every change is written through
 * store.applyChanges or store.deleteConnections. moveItems maps moved or duplicated nodes to new
 * parents and unique names. refreshConnections replaces duplicate ids, re-parents dangling nodes
 * and cuts folder cycles.
 */
package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.bookmark.NodeMappingListener;
import t3.eldanex.gui.credentials.model.CredentialData;
import t3.eldanex.gui.credentials.store.registry.CredentialRegistry;
import t3.eldanex.gui.credentials.store.registry.CredentialRegistryProvider;
import t3.tree.BaseNode;
import t3.resources.ConfirmationDialog;
import t3.tree.NodeRecord;
import t3.tree.PathNode;
import t3.tree.Folder;
import t3.resources.TreeLayout;
import t3.tree.cache.ResourceResolver;
import t3.resources.cache.SharedFolderLookup;
import t3.tree.content.ResourceHandle;
import t3.resources.tree.folders.FolderNode;
import t3.resources.tree.folders.SharedItem;
import t3.tree.NodeOrdering;
import t3.ui.editors.query.session.TabShutdown;
import t3.core.tabs.OpenTab;
import t3.utils.widgets.tabs.ConnectionPanel;
import t3.utils.widgets.tabs.ContentTab;
import t3.collectionhistory.OpenTabRegistry;
import t3.utils.NamedThread;
import t3.utils.SizeFormatter;
import t3.utils.connman.ClientConnection;
import t3.utils.connman.ConnectionManagerWindow;
import t3.utils.connman.RowFilter;
import t3.utils.connman.exceptions.InvalidServerException;
import t3.utils.connman.store.ConnectionStoreFactory;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.telemetry.Telemetry;
import t3.utils.text.HtmlEscaper;

/*
 * Base class for connection managers.
 */
public abstract class ConnectionManagerBase {

	/**
	 * The tree that every lookup and change goes through. This class never assigns it, so it must
	 * be set before any method that reads it is called.
	 */
	protected ConnectionTree store;
	/**
	 * Holds every future created by the submit methods, so isBusy can tell whether any are still
	 * running. shutdownConnections clears it.
	 */
	private final FutureTracker futures = new FutureTracker();
	/**
	 * Not final, because shutdownConnections replaces it. Because it is set in a field
	 * initializer, an override of createExecutor runs before the subclass's own fields are
	 * initialized.
	 */
	private ListeningExecutorService executor = createExecutor();

	public void shutdownConnections() {
		Logger.debug("Shutting down connections in progress");
		// shutdownNow interrupts running tasks and drops queued ones. A new executor is created at
		// once so that later submissions still have a live pool, and the old futures are
		// forgotten.
		executor.shutdownNow();
		executor = createExecutor();
		futures.clear();
	}

	public boolean isBusy() {
		return !futures.allDone();
	}

	/**
	 * Synchronized on the manager, as refreshConnections is, so each submit-and-track pair runs as
	 * one step against other submissions.
	 */
	protected final synchronized ListenableFuture submitRunnable(final Runnable task) {
		final ListenableFuture fut = executor.submit(task);
		futures.track(fut);
		return fut;
	}

	/**
	 * ExecutorService.submit(Runnable, T) returns a future that yields param once the task
	 * completes normally.
	 */
	protected final synchronized ListenableFuture submitRunnableWithArg(Runnable task,
			Object param) {
		final ListenableFuture fut = executor.submit(task, param);
		futures.track(fut);
		return fut;
	}

	/**
	 * The returned future yields whatever the Callable's call() returns, or fails with the
	 * exception it throws.
	 */
	protected final synchronized ListenableFuture submitCallable(final Callable task) {
		final ListenableFuture fut = executor.submit(task);
		futures.track(fut);
		return fut;
	}

	public abstract Future connect(final ConnectionNode node, final ConnectOptions options,
			final ConnectCallback callback);

	public abstract void applyResult(ClientConnection result);

	/*
	 * open the manager in a non-modal window
	 * @param parent the parent shell of the window
	 */
	public ClientConnection openWindow(final Shell parent) {
		// Each overload fills in defaults and ends in the seven-argument version: no row filter,
		// not modal, adding and editing allowed, no initial selection, editing allowed and reason
		// OTHER, unless a parameter says otherwise.
		return openWindow(parent, null, OpenReason.OTHER);
	}

	public ClientConnection openWindow(final Shell parent, final OpenReason reason) {
		return openWindow(parent, null, reason);
	}

	/**
	 * The predicate is wrapped by RowFilter.of into the window's row filters. A null predicate is
	 * passed through the same way.
	 */
	public ClientConnection openWindow(final Shell parent, final Function predicate) {
		return openWindow(parent, predicate, false, true, OpenReason.OTHER);
	}

	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final OpenReason reason) {
		return openWindow(parent, predicate, false, true, reason);
	}

	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final boolean modal) {
		return openWindow(parent, predicate, modal, true, OpenReason.OTHER);
	}

	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final boolean modal, final ConnectionNode open) {
		return openWindow(parent, predicate, modal, true, open, OpenReason.OTHER);
	}

	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final boolean modal, final ConnectionNode open, final boolean allowEdit) {
		return openWindow(parent, predicate, modal, true, open, OpenReason.OTHER, allowEdit);
	}

	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final boolean modal, final boolean allowAddEdit, final OpenReason reason) {
		return openWindow(parent, predicate, modal, allowAddEdit, null, reason);
	}

	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final boolean modal, final boolean allowAddEdit, final ConnectionNode open,
			final OpenReason reason) {
		return openWindow(parent, predicate, modal, allowAddEdit, open, reason, true);
	}

	/**
	 * Returns the connection chosen in the window, or null when a modal pick is cancelled or the
	 * editing window closes with anything other than OK.
	 */
	public ClientConnection openWindow(final Shell parent, final Function predicate,
			final boolean modal, final boolean allowAddEdit, final ConnectionNode open,
			final OpenReason reason, final boolean allowEdit) {
		// Only one window is held at a time, so a window that is already there is cancelled before
		// prepareWindow builds the next one.
		if (getWindow() != null) {
			Logger.warn("MODAL behavior of ConnectionManagerWindow was ignored");
			getWindow().cancelPressed();
		}
		try {
			// prepareWindow must leave a window for getWindow to return on the next line. The
			// finally block runs releaseWindow on every exit: a normal return, a cancelled modal
			// pick, or an exception.
			prepareWindow(parent, reason);
			final ConnectionManagerWindow window = getWindow();
			window.setRowFilters(RowFilter.of(predicate));
			// runAsync without an executor runs on the common ForkJoin pool, so this refresh is
			// not tracked by isBusy. It runs while the window is being configured, and
			// refreshConnections is synchronized against the submit methods.
			CompletableFuture.runAsync(this::refreshConnections);
			window.setAllowAddEdit(allowAddEdit);
			window.setInitialSelection(open);
			// In modal mode the first open only picks a node, and null means cancel. The picked
			// node becomes the initial selection of the window that opens next.
			if (modal) {
				final ConnectionNode result = window.openModal();
				if (result == null) {//modal open was cancelled
					return null;
				}
				window.setInitialSelection(result);
			}
			// When allowEdit is false, open() is skipped and Window.OK is assumed. For example,
			// with modal true and allowEdit false, the user picks a node in openModal and its
			// connection is returned at once, with no second window.
			return (allowEdit ? window.open() : Window.OK) == Window.OK ? window.getConnection() : null;
		} finally {
			releaseWindow();
		}
	}

	abstract Pair parseUrl(String url) throws InvalidServerException;

	abstract List parseTokens(String url);

	abstract String describeConnection(ConnectionNode conn, boolean header, boolean name,
			boolean withGroup, boolean withGroupPrefix);

	abstract String describeConnections(Collection items, boolean header, boolean name,
			boolean privileges, boolean groups);

	/**
	 * Defaults to false. Subclasses that allow editing override it.
	 */
	public boolean isEditable() {
		return false;
	}

	public boolean isDraggable() {
		return false;
	}

	/*
	 * additional connections that will appear in the tree
	 */
	public List getExtraItems() {
		// Collections.emptyList is immutable, so callers must not add to the default result.
		return Collections.emptyList();
	}

	/*
	 * calls the consumer with the list of items to open
	 */
	public void confirmAndRun(final List items, final boolean allowRemote, final Shell parent,
			final Consumer consumer) {
		// By default the items are passed through without any dialog. allowRemote and parent are
		// not used here.
		consumer.accept(items);
	}

	protected abstract void prepareWindow(Shell shell, OpenReason reason);

	protected abstract void releaseWindow();

	/**
	 * Looks for a shell in this order: the manager window's shell; on the UI thread, the main
	 * shell if the app is detached, otherwise the active shell; then the main shell; finally a new
	 * shell. Display.getCurrent() is null off the UI thread, so that middle step is skipped there.
	 */
	protected Shell getParentShell() {
		Shell shell = null;
		if (getWindow() != null && getWindow().getShell() != null) {
			shell = getWindow().getShell();
		}
		//without a manager window we need to find the dominant shell
		if (shell == null && Display.getCurrent() != null) {
			final AppWindow appWindow = AppWindow.getInstance();
			if (appWindow.getSettings().isDetached()) {
				//App is detached
				shell = AppWindow.getInstance().getShell();
			} else {
				shell = Display.getCurrent().getActiveShell();
			}
		}
		//fall back to the main window shell
		if (shell == null) {
			shell = AppWindow.getInstance().getShell();
		}
		//if its still null we create a new shell
		if (shell == null) {
			Logger.warn("Failed to find a parent Shell");
			// The new parentless shell is not disposed here, so the caller owns it.
			shell = new Shell(SWT.NONE);
		}
		return shell;
	}

	abstract ConnectionNode getConnectionById(UUID id);

	protected abstract ConnectionNode createConnection();

	/**
	 * The node is marked as a group, so the result is a folder. The index -1 lies outside 0..size,
	 * so insertResources appends it.
	 */
	public ConnectionNode addConnection(final String name, final UUID parent) {
		final ConnectionNode node = createConnection();
		node.setName(name);
		node.setParentUuid(parent);
		node.setGroup(true);
		insertConnectionAt(-1, node);
		return node;
	}

	public abstract ListenableFuture connectAsync(UUID nodeId, Shell parent,
			ConnectOptions options);

	public abstract boolean connectAll(UUID nodeId, List accountCreds);

	/**
	 * Returns true when the caller must stop saving. That happens when a sibling connection with
	 * the same name is open in the connection tree (a warning is shown), or when the user declines
	 * to overwrite it. Returns false when there is no duplicate or the duplicate has been deleted.
	 */
	public boolean confirmOverwrite(final UUID parentId, final UUID selfId, final String name,
			final Shell parent) {
		final PathNode existing = findExistingConnection(parentId, selfId, name);
		if (existing == null) {
			return false;
		}
		final UUID uuid = existing.getUuid();
		if (AppWindow.getInstance().getTreeState().isOpen(uuid)) {
			//overwriting an existing connection is not possible if it's open in the connection tree
			final String msg = "A connection named '%s' already exists in this folder and is open "
					+ "in the connection tree. Please use a different name.";
			final String text = String.format(msg, existing.getName());
			MessageDialogs
					.showWarning(parent, "Connection name already exists", text, false);
			return true;
		}
		// promptOverwrite returns true only after the old connection is deleted, so a refusal or a
		// failed lookup turns into true here and stops the save.
		return !promptOverwrite(parent, existing);
	}

	private boolean promptOverwrite(final Shell parent, final PathNode existing) {
		final String msg = "A connection named '%s' already exists in this folder, "
				+ "do you want to overwrite the existing connection?";
		final String text = String.format(msg, existing.getName());
		if (MessageDialogs.askWithLabel
				(parent, "Connection name already exists", text, "Overwrite")) {
			//overwrite requested by user, delete the old connection
			final PathNode found = ResourceResolver
					.INSTANCE.ensureResourceContentIsCached(existing);
			if (found == null) {
				return false;
			}
			// The old connection is deleted before the caller stores the new one under the same
			// name.
			deleteConnection((ConnectionNode) found.getContent());
			return true;
		} else {
			return false;
		}
	}

	/*
	 * find an existing connection by the same name but not the same uuid (i.e. a duplicate name)
	 */
	private PathNode findExistingConnection(final UUID parentId, final UUID selfId,
			final String name) {
		// parentId, selfId and name are dereferenced, so they must be non-null. Only non-folder
		// records under the same parent id string are compared, the node with selfId is skipped,
		// and names match trimmed and case-insensitively, so "Prod " matches "prod".
		for (final PathNode item : (List<PathNode>) getAllNodes()) {
			final NodeRecord rec = item.getRecord();
			if (rec == null) {
				continue;
			}
			if (Objects.equals(parentId.toString(), rec.getParentIdString()) && !rec.isContainer()) {
				if (!Objects.equals(rec.getUuidString(), selfId.toString())) {
					if (name.trim().equalsIgnoreCase(item.getName().trim())) {
						//duplicate found
						return item;
					}
				}
			}
		}
		return null;
	}

	void deleteConnection(final ConnectionNode connection) {
		// Wrapped in an ArrayList because deleteConnections adds descendants to the collection it
		// gets, and List.of is immutable.
		deleteConnections(new ArrayList(List.of(connection)));
	}

	/**
	 * The moved items, plus everything store.listChildren(parent, true) returns for each item's
	 * current parent, are taken out of the connection list. They are appended back in NodeOrdering
	 * order, and the whole list replaces the store's connections.
	 */
	public void moveConnections(final List items) {
		if (items.isEmpty()) {
			return;
		}
		final List list = getConnections();
		final Set deleted = new HashSet(items);
		items.forEach((Consumer<ConnectionNode>) (c) -> {
			final ConnectionNode parent = getConnection(c.getParentUuid());
			final List original = store.listChildren(parent, true);
			deleted.addAll(original);
		});
		list.removeAll(deleted);
		list.addAll(NodeOrdering.order(deleted));
		store.replaceConnections(list);
	}

	/**
	 * Searches breadth-first from each selected group and adds every descendant's content to the
	 * given collection, which must therefore be mutable. For example, if folder A holds folder B,
	 * which holds C: the queue [A] adds B, then [B] adds C. onDeleted sees the full expanded set
	 * before the store deletes it.
	 */
	public void deleteConnections(final Collection connections) {
		if (connections.isEmpty()) {
			return;
		}
		final List all = getAllNodes();
		final Queue queue = new LinkedList();
		for (final ConnectionNode c : (Collection<ConnectionNode>) connections) {
			if (c.isGroup()) {
				queue.add(c.getUuid());
			}
		}
		while (!queue.isEmpty()) {
			UUID uuid = (UUID) queue.remove();
			// Each queued uuid scans every node, so the cost grows with the number of folders
			// times the size of the tree.
			for (final PathNode item : (List<PathNode>) all) {
				if (uuid.equals(item.getParentUuid())) {
					final PathNode cached = ResourceResolver.INSTANCE
							.ensureResourceContentIsCached(item);
					final ConnectionNode c = (ConnectionNode) cached.getContent();
					if (c != null) {
						connections.add(c);
						if (c.isGroup()) {
							queue.add(c.getUuid());
						}
					}
				}
			}
		}
		onDeleted(connections);
		store.deleteConnections(connections);
	}

	/**
	 * A hook, empty by default, called with the expanded collection, descendants included, before
	 * the store deletes it.
	 */
	protected void onDeleted(final Collection connections) {
	}

	/**
	 * renameConnectionById renames and saves the instance held in getConnections(). When that
	 * succeeds, the caller's instance is also renamed and saved, so both objects carry the new
	 * name. When no uuid matches, nothing changes.
	 */
	void renameConnection(final ConnectionNode conn, String name) {
		final boolean rename = renameConnectionById(conn.getUuid(), name);
		if (rename) {
			conn.setName(name);
			store.applyChanges(List.of(conn));
		}
	}

	/**
	 * A linear search: the first connection with an equal uuid is renamed, refreshed and saved.
	 * Returns false and leaves the store untouched when no uuid matches.
	 */
	public boolean renameConnectionById(final UUID uuid, final String name) {
		boolean res = false;
		final List connections = getConnections();
		ConnectionNode conn = null;

		for (final ConnectionNode item : (List<ConnectionNode>) connections) {
			if (Objects.equals(item.getUuid(), uuid)) {
				item.setName(name);
				item.refresh();
				res = true;
				conn = item;
				break;
			}
		}
		if (res) {
			store.applyChanges(List.of(conn));
		}
		return res;
	}

	public abstract void removeConnection(UUID uuid);

	/**
	 * Sets up the window as openWindow does, but with the dominant shell, no row filter and adding
	 * disabled. insertConnection then does the edit, and releaseWindow runs in the finally block.
	 */
	public boolean editConnection(final ConnectionNode original) {
		try {
			prepareWindow(getParentShell(), OpenReason.OTHER);
			final ConnectionManagerWindow window = getWindow();
			window.setRowFilters(RowFilter.of(null));
			CompletableFuture.runAsync(this::refreshConnections);
			window.setAllowAddEdit(false);
			return insertConnection(original, -1);
		} finally {
			releaseWindow();
		}
	}

	/**
	 * Every caller in this class passes -1 as the position.
	 */
	protected abstract boolean insertConnection(ConnectionNode edited, int pos);

	/**
	 * items maps each selected node to a preferred parent uuid, and cached maps node uuids to
	 * uuids passed to store.uniqueName. Both maps are re-keyed in place when a node is duplicated.
	 * Returns the nodes handled, selected and descendants, and reports whether the store update
	 * succeeded through onApplied.
	 */
	public Set moveItems(final UUID newParentId, final Map items,
			final Consumer onApplied, final Map cached,
			final boolean copy, final NodeMappingListener nodeMapping) {
		// When no registry is present, duplicated connections get no credentials copied.
		final Optional r = CredentialRegistryProvider.getRegistry();
		// A snapshot of the keys, because the loop below puts into and removes from items, and
		// iterating the map's own key set while it changes could fail.
		final List items2 = (List) items.keySet().stream()
				.collect(Collectors.toList());
		final Set list = new LinkedHashSet();
		final Map creds = new HashMap();

		// An empty selection reports false and returns an empty set.
		if (items2.isEmpty()) {
			onApplied.accept(false);
			return list;
		}

		//moving to the root level only re-parents the items
		if (newParentId == null) {
			items2.forEach((m) -> {
				((ConnectionNode) m).setParentUuid((UUID) null);
			});
			final boolean done = store.applyChanges(items2);
			onApplied.accept((Boolean) done);
			return list;
		}
		/*
		 * detect the ancestor in the original tree and keep only the top level nodes.
		 * also detect if the user creates a move/copy that is placing content under
		 * a 'shared' parent i.e. a linked connection.
		 */
		//map the existing items in the tree
		final List tree = store.getAllNodes();
		// Collectors.toMap throws IllegalStateException on a repeated key, so the store must hold
		// no duplicate ids here, which is the case refreshConnections repairs.
		final Map treeIdMap = (Map) tree.stream().collect
				(Collectors.toMap(ResourceHandle::getUuid, Function.identity()));

		//top level items being moved
		final Set top = new LinkedHashSet();

		//find the target parent where the user drops the content, if any
		final ConnectionNode target = (ConnectionNode) Optional.ofNullable
				((PathNode) treeIdMap.get(newParentId)).map(PathNode::getConnectionNode)
				.orElse(null);
		final Set discard = new LinkedHashSet();
		if (target != null) {
			final ConnectionNode targetGroup = resolveParent(target, tree);

			for (final ConnectionNode src : (List<ConnectionNode>) items2) {
				// Moving a node onto the parent it already has does nothing, so the node is not
				// added to the result.
				if (!copy && Objects.equals(newParentId, src.getParentUuid())) {
					//no-op
					continue;
				}
				//resolve the connection/folder group it belongs to find out if it's shared
				final ConnectionNode srcGroup = resolveParent(src, tree);
				//duplicate unless moving within the same top folder
				final boolean duplicate = copy || !Objects.equals(targetGroup, srcGroup)
						&& (targetGroup == null || srcGroup == null
						|| !Objects.equals(targetGroup.getUuidString(), srcGroup.getUuidString()));
				//allocate and apply cloned properties
				final ConnectionNode dupeSrc = duplicate ? (ConnectionNode) src.duplicate() : src;
				// The credentials of the source are held in creds under the duplicate's uuid and
				// stored only after the duplicate is saved further down.
				if (dupeSrc instanceof MongoConnection && duplicate && r.isPresent()
						&& src.getUuid() != dupeSrc.getUuid()) {
					//store credentials in memory until the connection is saved
					final CredentialData data = ((CredentialRegistry) r.get())
							.getCredentials(src.getUuid());
					if (data != null) {
						creds.put(dupeSrc.getUuid(), data);
					}
				}

				// The listener is told of every original-to-result pair, including plain moves
				// where both are the same node.
				if (nodeMapping != null) {
					nodeMapping.onNodeMapped(new Pair(src, true), new Pair(dupeSrc, true));
				}
				// Differing uuids mean a duplicate was made. The maps are re-keyed so the later
				// lookups by node and by uuid find the new node; for example, items {src→P}
				// becomes {dupe→P}. A linked source moved across top folders is kept for deletion
				// after a successful save.
				if (!Objects.equals(dupeSrc.getUuidString(), src.getUuidString())) {//unless it's a move
					if (duplicate && !copy && src.isLinked()) { //add to discard for consent
						discard.add(src);
					}
					final UUID prevUuid = src.getUuid();
					if (cached.containsKey(prevUuid)) {
						cached.put(dupeSrc.getUuid(), (UUID) cached.get(src.getUuid()));
						cached.remove(prevUuid);
					}
					if (items.containsKey(src)) {
						items.put(dupeSrc, (UUID) items.get(src));
						items.remove(src);
					}
				}
				//remember all top src items incl. the group
				list.add(dupeSrc);
				top.add(dupeSrc);
				//if the node is a folder keep the descendants for processing as well
				final Map remap = new HashMap();
				remap.put(src.getUuid(), dupeSrc.getUuid());
				if (src.isGroup()) {
					// Descendants are duplicated along with their folder when the folder is
					// duplicated. Linked descendants in a cross-folder move are also kept for
					// deletion.
					list.addAll(store.listChildren(src, true).stream().map((srcChild) -> {
						final ConnectionNode dupeSrcChild = duplicate ? (ConnectionNode) srcChild
								.duplicate() : srcChild;
						remap.put(srcChild.getUuid(), dupeSrcChild.getUuid());

						if (nodeMapping != null) {
							nodeMapping.onNodeMapped(new Pair(srcChild, true), new Pair(dupeSrcChild, true));
						}
						if (duplicate && !copy && srcChild.isLinked()) {//add to discard for consent
							discard.add(srcChild);
						}
						return dupeSrcChild;
					}).toList());
					//patch the copied descendants to point to their copied parents
					list.forEach((Consumer<ConnectionNode>) (i) -> {
						if (remap.containsKey(i.getParentUuid())) {
							i.setParentUuid((UUID) remap.get(i.getParentUuid()));
						}
					});
				}
			}
			// A shared target is a linked path node or a root group other than the local root.
			// Nodes from another top folder need the user's consent. Cancelling reports false
			// before anything is saved, but items and cached have already been re-keyed.
			if (hasSharedFolder(target)) {
				final ConnectionNode parent = resolveParent(target, tree);
				//items that come from a different top folder than the target
				final List conflicting = (List) list.stream().filter((i) -> {
					return !Objects.equals(parent, this.resolveParent((ConnectionNode) i, tree));
				}).map(ConnectionNode.class::cast).toList();
				if (!conflicting.isEmpty()) {
					final ConfirmationDialog shareMoveDialog = new ConfirmationDialog
							(getParentShell(), conflicting);
					if (shareMoveDialog.open() == Window.CANCEL) {
						onApplied.accept(false);
						return list;
					}
				}
				//close the sessions and open tabs affected by the move operation
				for (final ConnectionNode item : (Set<ConnectionNode>) list) {
					if (item instanceof MongoConnection) {
						((MongoConnection) item).getSession().close();
						for (final OpenTab tab : (List<OpenTab>) OpenTabRegistry.getOpenTabs()) {
							if (tab instanceof ContentTab content && content.getContent() instanceof ConnectionPanel panel
									&& item.getUuid().equals(panel.getConnectionId())) {
								tab.getWindow().dispose();
							}
						}
						TabShutdown.closeAll(item.getUuid());
					}
				}
			}
			// Stays true when every item was a no-op and the list is empty, so onApplied then gets
			// true.
			boolean updated = true;
			if (!list.isEmpty()) {
				//reparent the top level items
				final Map dupes = new HashMap();
				// The preferred parent from items wins unless it is null or equals newParentId.
				// For example, {A→null, B→Q} puts A under newParentId and B under Q.
				top.forEach((Consumer<ConnectionNode>) (n) -> {
					UUID parent = null;
					if (items.containsKey(n)) {
						parent = (UUID) items.get(n);
					}
					if (parent == null || parent.equals(newParentId)) {
						n.setParentUuid(newParentId);
					} else {
						n.setParentUuid(parent);
					}
				});
				//compute and assign unique name for each item
				list.forEach((Consumer<ConnectionNode>) (i) -> {
					UUID cachedUuid = null;
					if (i.getUuid() != null && cached.containsKey((UUID) i.getUuid())) {
						cachedUuid = (UUID) cached.get(i.getUuid());
					}
					dupes.putIfAbsent(i.getParentUuid(), new ArrayList<String>());
					final List siblings = (List) dupes.get(i.getParentUuid());
					final String uniqueName = store.uniqueName(i, false, cachedUuid,
							tree, siblings);
					((List) dupes.get(i.getParentUuid())).add(uniqueName.toLowerCase());
					i.setName(uniqueName);
				});
				//bulk apply changes
				dupes.clear();
				// All changes are saved in one call. Credentials are stored only afterwards, for
				// MongoConnection nodes with an entry in creds, and each failure is logged without
				// stopping the rest.
				updated = store.applyChanges(list);
				if (r.isPresent() && !creds.isEmpty()) {
					//assign credentials stored in memory to in-memory objects
					list.stream().filter((i) -> {
						return i instanceof MongoConnection && creds.containsKey((UUID) ((ConnectionNode) i)
								.getUuid());
					}).map((i) -> {
						return (MongoConnection) i;
					}).forEach((Consumer<MongoConnection>) (i) -> {
						try {
							final CredentialData data = (CredentialData) creds.get(i.getUuid());
							if (data != null) {
								((CredentialRegistry) r.get())
										.storeCredentials(data, i, "connectionManager");
							}
						} catch (Exception e) {
							Logger.error("Cannot assign credential: " + e);
						}
					});
				}
			}
			// The callback runs before the discarded originals are deleted. They are deleted only
			// after a successful save, so a failed save keeps them.
			onApplied.accept((Boolean) updated);

			if (!discard.isEmpty() && updated) {
				deleteConnections(discard);
			}
			return list;
		} else {
			onApplied.accept(false);
			return list;
		}
	}

	private boolean hasSharedFolder(final ConnectionNode n) {
		// Shared means the path node links another node, or the node is a root group whose uuid is
		// not the local root's.
		return n != null && ((n.getPathNode() != null && n.getPathNode().getLinkedNode() != null)
				|| (n.isRootGroup() && !Objects.equals(n.getUuid(), ConnectionTree.getLocalUuid())));
	}

	/**
	 * Returns the content of the top folder, loaded through ResourceResolver, or null when the
	 * chain up to it is broken. A node with no parent resolves to itself.
	 */
	private ConnectionNode resolveParent(final ConnectionNode n, final List all) {
		return (ConnectionNode) Optional
				.ofNullable(findTopFolder(n.getPathNode(), all))
				.map(ResourceResolver.INSTANCE::ensureResourceContentIsCached)
				.map(ResourceHandle::getContent).orElse(null);
	}

	/**
	 * Follows parent ids up through a uuid map until a record has no parent id string. For
	 * example, C→B→A returns A. A parent missing from the map gives null. The map is rebuilt on
	 * every call.
	 */
	private PathNode findTopFolder(final PathNode n, final List all) {
		final UUID uuid = n.getParentUuid();
		if (uuid == null) {
			return n;
		}
		final Map map = (Map) all.stream()
				.collect(Collectors.toMap(ResourceHandle::getUuid, Function.identity()));
		PathNode top = (PathNode) map.get(uuid);
		while (top != null && top.getRecord().getParentIdString() != null) {
			top = (PathNode) map.get(top.getParentUuid());
		}
		return top;
	}

	/**
	 * Writes to the store first, then adds the folders and the connections to the open window, if
	 * there is one, as two separate batches.
	 */
	public void insertAndRefresh(int index, final List items) {
		insertResources(index, items);
		final ConnectionManagerWindow window = getWindow();
		if (window != null) {
			window.addFolders
					(((List<ConnectionNode>) items).stream().filter(ConnectionNode::isGroup).toList());
			window.addConnections
					(((List<ConnectionNode>) items).stream().filter(Predicate.not(ConnectionNode::isGroup)).toList());
		}
	}

	public void insertResources(int index, final List items) {
		final List list = store.getAllNodes();
		final List inserted = ((List<BaseNode>) items).stream().map(BaseNode::getPathNode).toList();
		// Out-of-range indexes append. With 5 nodes, index 5 inserts at the end, and -1 or 6 also
		// append.
		if (index >= 0 && index <= list.size()) {
			list.addAll(index, inserted);
		} else {
			list.addAll(inserted);
		}
		store.applyChanges(items);
		// The layout positions are computed from this local list, which contains the inserted path
		// nodes.
		TreeLayout.INSTANCE.setResourcesPositionOnTree(list);
	}

	protected void insertConnectionAt(int index, final ConnectionNode connection) {
		insertAndRefresh(index, List.of(connection));
	}

	public void insertConnections(final int index, final ConnectionNode... connections) {
		insertAndRefresh(index, Arrays.asList(connections));
	}

	public List getConnections() {
		return store.getConnections();
	}

	public List getConnectedConnections() {
		return store.getConnectedConnections();
	}

	public List getFlaggedNodes() {
		return store.getFlaggedNodes();
	}

	public List getAllNodes() {
		return store.getAllNodes();
	}

	public List getResources() {
		// Returns only container records, which are folders, as a new list.
		return (List) ((List<PathNode>) store.getAllNodes()).stream()
				.filter((p) -> p.getRecord().isContainer()).collect(Collectors.toList());
	}

	/**
	 * Collects one label from each matching MenuProvider that returns a non-null label, in
	 * provider order. An unknown uuid gives an empty list.
	 */
	public List getContextLabels(final UUID selectedTreeItem) {
		final List labels = new ArrayList();
		final PathNode selectedNode = getStore().findNode(selectedTreeItem);
		if (selectedNode != null) {
			for (final MenuProvider p : (List<MenuProvider>) getMenuProviders()) {
				if (p.matches(selectedNode)) {
					final String c = p.getLabel(selectedNode);
					if (c != null) {
						labels.add(c);
					}
				}
			}
		}
		return labels;
	}

	/**
	 * Repairs the tree in three passes: duplicate ids, missing or non-folder parents, and folder
	 * cycles. Originals that were replaced go into deleted, new or changed nodes into repaired.
	 * Nothing is written unless a problem was found.
	 */
	protected synchronized void refreshConnections() {
		final List tree = store.getAllNodes();
		final Map map = new HashMap();
		final Set saw = new HashSet();
		final List repaired = new ArrayList();
		final List deleted = new ArrayList();
		boolean dirty = false;
		for (final PathNode connection : (List<PathNode>) tree) {
			final String id = connection.getRecord().getUuidString();
			// The first repeat of an id replaces both the earlier and the current node with
			// duplicates keyed by the clones' uuids. The id goes into saw, so later repeats are
			// cloned in the else branch. For example, ids X, X, X give three clones and three
			// deleted originals.
			if (map.containsKey(id)) {
				Logger.error("Detected duplicate connection ID: " + id
						+ ", connections \"" + ((PathNode) map.get(id)).getName()
						+ "\" and \"" + connection.getName() + "\" ... fixed");
				dirty = true;
				saw.add(id);
				//replace the existing value with a clone to avoid clobbering the original
				PathNode previous = (PathNode) map.remove(id);
				previous = ResourceResolver.INSTANCE.ensureResourceContentIsCached(previous);
				if (previous == null) {
					Logger.error("Connection disappeared, skipping");
				} else {
					final ConnectionNode prev = (ConnectionNode) previous.getContent();
					deleted.add(prev);
					final ConnectionNode oldClone = (ConnectionNode) prev.duplicate();
					repaired.add(oldClone);

					final PathNode cloneTreeItem = oldClone.getPathNode();
					map.put(oldClone.getUuid().toString(), cloneTreeItem);
				}
				//replace the current value with a clone as well
				final PathNode current = ResourceResolver.INSTANCE
						.ensureResourceContentIsCached(connection);
				if (current == null) {
					Logger.error("Connection disappeared, skipping");
				} else {
					final ConnectionNode conn = (ConnectionNode) current.getContent();
					deleted.add(conn);
					final ConnectionNode clone = (ConnectionNode) conn.duplicate();
					repaired.add(clone);

					final PathNode cloneTreeItem = clone.getPathNode();
					map.put(clone.getUuid().toString(), cloneTreeItem);
				}
			} else {
				if (saw.contains(id)) {
					Logger.error("Detected duplicate connection ID: " + id
							+ ", connection \"" + connection.getName() + "\" ... fixed");
					PathNode old = ResourceResolver.INSTANCE
							.ensureResourceContentIsCached(connection);
					if (old == null) {
						Logger.error("Connection disappeared, skipping");
						continue;
					}
					final ConnectionNode prev = (ConnectionNode) old.getContent();
					deleted.add(prev);
					final ConnectionNode clone = (ConnectionNode) prev.duplicate();
					repaired.add(clone);

					final PathNode cloneTreeItem = clone.getPathNode();
					map.put(clone.getUuid().toString(), cloneTreeItem);
				} else {
					map.put(id, connection);
				}
			}
		}

		// The local list now holds the de-duplicated nodes in HashMap order, which the later
		// passes iterate.
		tree.clear();
		tree.addAll(map.values());
		// Picks the root for re-parenting: the local root, unless the node belongs to a shared
		// folder that SharedFolderLookup knows, in which case that folder's connection is fetched
		// or created.
		final Function root = (Function<PathNode, ConnectionNode>) (node) -> {
			if (node.getSharedFolderId() == null) {
				return getStore().getLocalRoot();
			}
			final Folder folder = SharedFolderLookup.INSTANCE
					.getSharedFolder(node.getSharedFolderId());
			if (folder == null) {
				return getStore().getLocalRoot();
			} else {
				return getStore().getOrCreateFolderConnection(folder);
			}
		};
		for (final PathNode item : (List<PathNode>) tree) {
			//ensure parent can be found
			if (!item.getRecord().isContainer() || item.getRecord().getParentIdString() != null) {
				final String parentId = item.getRecord().getParentIdString();
				if (parentId != null) {
					//look for the parent connection anywhere in the collection
					final PathNode parent = (PathNode) map.get(parentId);
					final ConnectionNode srcConn = (ConnectionNode) root.apply(item);
					final UUID rootId = srcConn == null
							? ConnectionTree.getLocalUuid() : srcConn.getUuid();
					// A parent id that is missing, or that points at a connection rather than a
					// folder, moves the node under its root. For example, a connection whose
					// parent is another connection ends up under the local root.
					if (parent == null) {
						//parent doesn't exist, re-parent under the root
						Logger.error("Detected dangling connection: " + item.getRecord()
								.getUuidString() + " " + parentId + " ... fixed");
						dirty = true;
						PathNode current = ResourceResolver.INSTANCE
								.ensureResourceContentIsCached(item);
						if (current == null) {
							Logger.error("Connection disappeared, skipping");
							continue;
						}
						final ConnectionNode conn = (ConnectionNode) current.getContent();
						conn.setParentUuid(rootId);//add to root
						repaired.add(conn);
					} else if (!parent.getRecord().isContainer()) {
						//parent is a connection, re-parent under the root
						Logger.error("Detected parent that isn't a folder: " + item
								.getRecord().getUuidString() + " " + parentId + " ... fixed");
						dirty = true;
						PathNode existing = ResourceResolver.INSTANCE
								.ensureResourceContentIsCached(item);
						if (existing == null) {
							Logger.error("Connection disappeared, skipping");
							continue;
						}
						final ConnectionNode conn = (ConnectionNode) existing.getContent();
						conn.setParentUuid(rootId);
						repaired.add(conn);
					}
				}
			}
		}
		//detect cyclic dependencies between folders in the connection tree
		for (final PathNode item : (List<PathNode>) tree) {
			if (item.getRecord().isContainer() && item.getRecord().getParentIdString() != null) {
				try {
					// A cycle shows up as IllegalStateException. Re-parenting that folder to its
					// root breaks the cycle.
					ConnectionNode.buildPathFromCollection(item, tree);
				} catch (IllegalStateException e) {
					Logger.error(e, "Cutting folder cycle at " + item.getRecord().getUuidString());
					final ConnectionNode srcConn = (ConnectionNode) root.apply(item);
					final UUID rootId = srcConn == null
							? ConnectionTree.getLocalUuid() : srcConn.getUuid();
					dirty = true;
					PathNode existing = ResourceResolver.INSTANCE
							.ensureResourceContentIsCached(item);
					if (existing == null) {
						Logger.error("Connection disappeared, skipping");
						continue;
					}
					final ConnectionNode conn = (ConnectionNode) existing.getContent();
					conn.setParentUuid(rootId);//add to root
					repaired.add(conn);
				}
			}
		}
		if (dirty) {
			//save the repaired connections first
			final boolean updated = this.store.applyChanges(repaired);
			if (updated && !deleted.isEmpty()) {
				//remove the replaced nodes
				this.store.deleteConnections(deleted);
			}
		}
	}

	/*
	 * return true if the connection exists in the model
	 */
	public boolean isKnownUuid(final UUID uuid) {
		return getConnection(uuid) != null;
	}

	/*
	 * return a connection by its uuid
	 */
	public ConnectionNode getConnection(UUID uuid) {
		return store.findByUuid(uuid);
	}

	public PathNode getResource(final UUID uuid) {
		if (uuid == null) {
			// A null uuid returns null without asking the store.
			return null;
		}
		return store.findNode(uuid);
	}

	protected List filterResources(final List resources) {
		// A hook that returns the list unchanged by default.
		return resources;
	}

	/**
	 * Walks folders breadth-first from root and sets and applies the color on each folder's
	 * options. Children that are not FolderNode are skipped.
	 */
	protected void applyColor(final FolderNode root, final Color color) {
		final Queue queue = new LinkedList();
		queue.add(root);
		while (!queue.isEmpty()) {
			final FolderNode item = (FolderNode) queue.poll();
			final ConnectionOptions opts = item.getOptions();
			opts.setColor(color);
			opts.apply();
			for (final SharedItem child : (Collection<SharedItem>) item.getChildren()) {
				if (child instanceof FolderNode) {
					queue.add((FolderNode) child);
				}
			}
		}
	}

	public void deleteSelected(final List selected) {
		// The tree is refreshed only when the deletion was confirmed and a window is open.
		if (confirmDelete(selected, getParentShell())) {
			if (getWindow() != null) {
				getWindow().refreshTree();
			}
		}
	}

	/**
	 * A single folder is shown by name, a single connection also with describe(false) and its type
	 * label, and anything else by count. On confirm, closeOpenItems may remove from selected the
	 * items still open, and only the rest is deleted. Telemetry then records each remaining item,
	 * with confirm included, so refusals are recorded too.
	 */
	public boolean confirmDelete(final List selected, final Shell shell) {
		String msg;
		if (selected.size() == 1) {
			if (((ConnectionNode) selected.get(0)).isGroup()) {
				msg = String.format
						("You are about to permanently delete:%n[\"%s\"] %n%nAre you sure?",
								((ConnectionNode) selected.get(0)).getName());
			} else {
				msg = String.format
						("You are about to permanently delete:%n[\"%s\" %s %s] %n%nAre you sure?",
								((ConnectionNode) selected.get(0)).getName(),
								((ConnectionNode) selected.get(0)).describe(false),
								((ConnectionNode) selected.get(0)).getTypeLabel());
			}
		} else {
			msg = "You are about to permanently delete " + selected.size()
					+ " selected items.\n\nAre you sure?";
		}
		final boolean confirm = MessageDialogs.confirmOkCancel
				(shell, "Delete Connection(s)?", msg);
		if (confirm) {
			closeOpenItems(selected, shell);
			deleteConnections(selected);
		}
		for (final ConnectionNode removed : (List<ConnectionNode>) selected) {
			if (Telemetry.isEnabled()) {
				UsageTracker.record(ZonedDateTime.now(), "Connection Manager",
						removed.getName(), removed.isGroup() ? "Delete Folder" : "Delete Connection",
						confirm);
			}
		}
		return confirm;
	}

	/**
	 * selected must be mutable. If the user declines to close the open items, all of them are
	 * removed from selected and the result is false. If the user accepts, only the items whose
	 * close fails are removed, and the result is false if any failed.
	 */
	public boolean closeOpenItems(final List selected, final Shell shell) {
		boolean res = true;
		final List openItems = selected.stream()
				.filter((i) -> AppWindow.getInstance().getTreeState().isOpen(((ConnectionNode) i).getUuid()))
				.toList();
		if (!openItems.isEmpty()) {
			final String conns = SizeFormatter.pluralize("connection", openItems.size());
			final String msg
					= "Deleting a connection is not possible while it is open in the connection "
					+ "tree. Do you wish to close the %s?";
			final String text = String.format(msg, conns);
			final boolean ok = MessageDialogs.confirmWithLabel
					(shell, StringUtils.capitalize(conns) + " currently in use", text,
							"Close " + conns);
			final List failed = new ArrayList();
			if (ok) {
				openItems.forEach((Consumer<ConnectionNode>) (m) -> {
					final boolean closed = AppWindow.getInstance().getTreeState()
							.close(m.getUuid());
					if (!closed) {
						failed.add(m);
					}
				});
			} else {
				res = false;
				selected.removeAll(openItems);
			}
			if (!failed.isEmpty()) {
				res = false;
				selected.removeAll(failed);
			}
		}
		return res;
	}

	/*
	 * display a dialog that allows the user to rename a connection folder
	 */
	public boolean renameFolder(final ConnectionNode folder, final List names) {
		// A validator result that is not null keeps OK disabled in an InputDialog, so blank input
		// cannot be confirmed. The empty string shows no message.
		final InputDialog nameDialog = new RenameFolderDialog(this, getParentShell(),
				"Rename Connection Folder",
				"Please enter the new name of this connection folder:", "", (s) -> {
			return s.trim().isEmpty() ? "" : null;
		}, folder);
		if (nameDialog.open() != Window.OK) {
			return false;
		}
		final String rawName = nameDialog.getValue();
		if (StringUtils.isBlank(rawName)) {
			return false;
		}
		// The trimmed name is escaped before it is compared and stored, so the stored name is the
		// escaped form.
		final String name = HtmlEscaper.DEFAULT.escape(rawName.trim());
		UUID parent = folder.getParentUuid();
		if (parent == null) {
			parent = ConnectionTree.getLocalUuid();
		}
		// A change that only differs in case, such as "prod" to "Prod", skips the uniqueness
		// check.
		if (!name.equalsIgnoreCase(folder.getName()) && isFolderNameTaken(parent, name, names)) {
			MessageDialog.openInformation(getParentShell(), "Rename Connection Folder",
					"A folder by the name of '" + name + "' already exists at this level.");
			return false;
		}
		renameConnection(folder, name);
		return true;
	}

	public boolean isFolderNameTaken(final UUID parent, final String name, final List allNames) {
		return containsName(parent, name, allNames, true);
	}

	/**
	 * A null name gives false. At the root, "<root level>" is always treated as taken. Only nodes
	 * of the same kind (folder or connection) under the same parent id string are compared,
	 * trimmed and case-insensitively; a null parent matches records with no parent id.
	 */
	public boolean containsName(final UUID parent, final String name, final List allNames,
			final boolean group) {
		if (name == null) {
			return false;
		}
		final String lowName = name.trim().toLowerCase();
		if (parent == null && ("<root level>".equals(lowName))) {
			return true;
		}
		for (final PathNode item : (List<PathNode>) allNames) {
			if (group == item.getRecord().isContainer() && Objects.equals(parent == null ? null
					: parent.toString(), item.getRecord().getParentIdString())) {
				if (lowName.equals(item.getName().trim().toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A cached pool has no thread limit and reuses idle threads. The listening decorator makes
	 * submit return a ListenableFuture, which the submit methods need.
	 */
	protected ListeningExecutorService createExecutor() {
		return MoreExecutors.listeningDecorator(Executors.
				newCachedThreadPool((runnable) -> new NamedThread(runnable,
						"Connection Manager Thread")));
	}

	public abstract ConnectionStoreFactory getStoreFactory();

	public ConnectionTree getStore() {
		return store;
	}

	protected abstract ConnectionManagerWindow getWindow();

	protected abstract List getMenuProviders();

	protected boolean copyConnection(final ConnectionNode src, final ConnectionNode dest) {
		// A linked source hands its path node and uuid to the copy. Otherwise the copy gets a
		// random uuid and the source's credentials are copied under it. The method always returns
		// true.
		if (src.isLinked()) {
			//attach the copy to the path node
			src.getPathNode().attachNode(dest);
			dest.setUuid(src.getUuid());
		} else {
			dest.setUuid(UUID.randomUUID());
			//copy credentials so they will be associated
			//with the new UUID
			src.copyCredentialsTo(dest.getUuidString());
		}
		//copy the last usage time
		dest.setLastAccessed(src.getLastAccessed());
		dest.refresh();
		dest.enableLocalCredentials();
		store.applyChanges(Collections.singleton(dest));
		if (getWindow() != null) {
			getWindow().refreshItem(dest);
		}
		return true;
	}

	// The calls the connection manager window and the import dialog make, in their form.

	public boolean newConnection(final UUID parentId) {
		// The new node is placed under parentId and passed to insertConnection at -1, whose result
		// is returned.
		final ConnectionNode node = createConnection();
		node.setParentUuid(parentId);
		return insertConnection(node, -1);
	}

	public boolean edit(final ConnectionNode node) {
		return insertConnection(node, -1);
	}

	public void setColor(final FolderNode item, final Color color) {
		applyColor(item, color);
	}

	public List getRootFolders() {
		// Only the direct folders under the local root, with false passed to listChildren.
		return store.listChildren(store.getLocalRoot(), false).stream().filter(ConnectionNode::isGroup).toList();
	}

	public ConnectionNode getFolderOrRoot(final UUID id) {
		// Falls back to the local root when id is null, unknown or not a folder. For example, the
		// id of a connection returns the local root.
		final ConnectionNode folder = id == null ? null : getConnection(id);
		return folder != null && folder.isGroup() ? folder : store.getLocalRoot();
	}

	/**
	 * Sets the parent and saves only this node, returning the store's result.
	 */
	public boolean move(final ConnectionNode node, final ConnectionNode parent) {
		node.setParentUuid(parent.getUuid());
		return store.applyChanges(List.of(node));
	}

	public List getFolderResources() {
		return Collections.emptyList();
	}

	public FolderTree getFolderTree() {
		// Each call builds a new FolderTree over this manager.
		return new FolderTree(this);
	}
}
