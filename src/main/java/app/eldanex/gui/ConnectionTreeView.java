/*
 * Shows the sidebar tree of open connections with their databases, collections, index lists,
 * history items and GridFS buckets, plus a toolbar and a context menu. roots maps each open
 * connection id to its root node in insertion order and supplies the top level. databases caches
 * each root's database nodes; databasesOf builds them on first use, and refresh or close drops
 * them so they are read again. Menu and toolbar actions read the current selection and check its
 * node kinds. They ask for confirmation or input where needed, then hand the work to the window's
 * Mongo context, to dialogs or to the task executor.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

import app.utils.connman.Connection;
import t3.collectionhistory.CollectionHistoryItem;
import t3.eldanex.gui.fields.FieldTypeChanger;
import t3.eldanex.gui.index.model.IndexModel;
import t3.eldanex.gui.index.options.IndexEditor;
import t3.eldanex.gui.status.StatusPanel;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;
import t3.utils.nodes.IndexPath;
import t3.utils.nodes.IndexesNode;
import t3.utils.uuid.tasks.BackgroundTask;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DataNode;
import t3.tasks.core.TaskType;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.gui.ConnectionTree;
import t3.utils.gridfs.GridFsBucketItem;

/**
 * The connection tree in the sidebar: the open connections with their databases and
 * collections, a small toolbar and the context menu of tree commands.
 */
public class ConnectionTreeView
{
	final AppWindow appWindow;
	private final Composite control;
	private final ToolBar toolBar;
	private final TreeViewer viewer;
	/**
	 * Made on the first refreshToolbar call; each later call only enables or disables it.
	 */
	private ToolItem refreshItem;
	/**
	 * The LinkedHashMap's insertion order fixes the order of the connections at the top of the
	 * tree; it is keyed by connection id.
	 */
	private final Map<UUID, ConnectionNode> roots = new LinkedHashMap<>();
	/**
	 * Filled on demand by databasesOf; removing an entry makes the next expansion list that
	 * connection's databases again.
	 */
	private final Map<ConnectionNode, List<DatabaseNode>> databases = new HashMap<>();
	/** The indexes (listIndexes entries) that Copy Index(es) took, for Paste Index(es). */
	private List<Document> copiedIndexes = List.of();

	private ConnectionTreeView(Composite parent, AppWindow appWindow)
	{
		this.appWindow = appWindow;
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		control.setLayout(layout);

		toolBar = new ToolBar(control, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// This runs before the viewer exists, and the null check on viewer in refreshToolbar
		// leaves Refresh disabled.
		refreshToolbar();

		viewer = new TreeViewer(control, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(new NodeContentProvider());
		viewer.setLabelProvider(new NodeLabelProvider());
		// The content provider never reads this input; it takes the top level from roots.
		viewer.setInput(appWindow.getServiceLocator());
		viewer.getTree().addSelectionListener(new ToolbarListener(this));
		// a double-clicked collection opens in a collection tab
		viewer.addDoubleClickListener(e -> {
			// Only collections are handled here; history items and buckets are handled by the
			// second double-click listener below.
			Object node = getSelectedNode();
			if (node instanceof CollectionNode)
			{
				CollectionNode collection = (CollectionNode) node;
				appWindow.openCollection(collection.getDatabase().getConnection().getId(), collection.getDatabase().getName(), collection.getName());
			}
		});
		viewer.getTree().setMenu(createContextMenu());
		// The helper receives the live view of roots and addConnection as its callback.
		new ConnectionTree(toolBar, viewer, roots.values(), this::addConnection);
		viewer.addDoubleClickListener(e -> {
			if (getSelectedNode() instanceof CollectionHistoryItem)
			{
				appWindow.openCollectionHistory(((CollectionHistoryItem) getSelectedNode()).getCollection());
			}
			if (getSelectedNode() instanceof GridFsBucketItem)
			{
				appWindow.openGridFsBucket((GridFsBucketItem) getSelectedNode());
			}
		});
	}

	public static ConnectionTreeView create(Composite parent, AppWindow appWindow)
	{
		return new ConnectionTreeView(parent, appWindow);
	}

	public Control getControl()
	{
		return control;
	}

	/**
	 * The widget that reports the tree's events.
	 */
	public Widget getEventTarget()
	{
		return viewer.getTree();
	}

	public ConnectionTreeView getLayoutHelper()
	{
		return this;
	}

	public void applyLayout()
	{
		control.layout(true, true);
	}

	private Menu createContextMenu()
	{
		Menu menu = new Menu(viewer.getTree());
		addItem(menu, "Open Connection...", new AppWindowOpenListener(this));
		addItem(menu, "Connect...", new ConnectDialogListener(this));
		MenuItem refresh = addItem(menu, "Refresh", new RefreshSelectionAdapter(this));
		// The Refresh item carries two listeners, which SWT runs in the order they were added.
		refresh.addSelectionListener(new ToolbarRefreshAdapter(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Drop Database...", new RunnableSelectionListener(this, this::dropSelectedDatabases));
		addItem(menu, "Rename Collection...", new RunnableSelectionListener(this, this::renameSelectedCollection));
		addItem(menu, "Hide Index", new RunnableSelectionListener(this, () -> setSelectedIndexesHidden(true)));
		addItem(menu, "Unhide Index", new RunnableSelectionListener(this, () -> setSelectedIndexesHidden(false)));
		addItem(menu, "Add Index...", new RunnableSelectionListener(this, () -> editSelectedIndex(false)));
		addItem(menu, "Edit Index...", new RunnableSelectionListener(this, () -> editSelectedIndex(true)));
		addItem(menu, "Copy Index(es)", new RunnableSelectionListener(this, this::copySelectedIndexes));
		addItem(menu, "Paste Index(es)", new RunnableSelectionListener(this, this::pasteIndexes));
		addItem(menu, "Change Field Types...", new RunnableSelectionListener(this, this::changeSelectedFieldTypes));
		addItem(menu, "Validator...", new ValidatorOpenListener(this));
		addItem(menu, "Reschema...", new ReschemaSelectionListener(this));
		addItem(menu, "Export...", new RunnableSelectionListener(this, () -> appWindow.openTask(TaskType.EXPORT)));
		addItem(menu, "Compare Collections", new RunnableSelectionListener(this, appWindow::compareCollections));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Server Admin", new OwnerAdminListener(this));
		addItem(menu, "Shut Down Server...", new OwnerShutDownListener(this));
		addItem(menu, "SSH Tunnel", new OwnerSshListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Tasks View", new TasksViewListener(this));
		addItem(menu, "Task Manager", new TaskManagerListener(this));
		addItem(menu, "Preferences...", new PreferencesListener(this));
		addItem(menu, "About", new ShowAboutAdapter(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Focus Connection Tree", new ConnectionTreeAdapter(this));
		addItem(menu, "Close Window", new CloseWindowAdapter(this));
		return menu;
	}

	private static MenuItem addItem(Menu menu, String text, SelectionListener listener)
	{
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
		return item;
	}

	/**
	 * Fills the tree's toolbar; Refresh is enabled only when something is selected.
	 */
	public void refreshToolbar()
	{
		// Items are made only while the toolbar is empty; later calls just update whether Refresh
		// is enabled.
		if (toolBar.getItemCount() == 0)
		{
			ToolItem connect = new ToolItem(toolBar, SWT.PUSH);
			connect.setText("Connect");
			connect.addSelectionListener(new ConnectDialogListener(this));
			refreshItem = new ToolItem(toolBar, SWT.PUSH);
			refreshItem.setText("Refresh");
			refreshItem.addSelectionListener(new RefreshSelectionAdapter(this));
		}
		// Refresh needs a selection, and it stays disabled while the viewer is still null during
		// construction.
		refreshItem.setEnabled(viewer != null && !viewer.getSelection().isEmpty());
	}

	/**
	 * Moves the focus to a part of the sidebar; "connectionTree" is the tree.
	 */
	public void selectPart(String part)
	{
		if ("connectionTree".equals(part))
		{
			viewer.getTree().setFocus();
		}
	}

	public void openAdmin()
	{
		appWindow.notYetAvailable("Server administration");
	}

	public void openSsh()
	{
		appWindow.notYetAvailable("The SSH tunnel settings dialog");
	}

	/**
	 * Shuts down the server of the selected connection after the user confirms.
	 */
	public void shutDown()
	{
		ConnectionNode node = selectedConnection();
		if (node == null)
		{
			MessageDialog.openInformation(control.getShell(), "Shut Down Server", "Select the connection of the server to shut down.");
		}
		else if (MessageDialog.openConfirm(control.getShell(), "Shut Down Server", "Shut down the server of " + node.getLabel()
			+ "? Every client connected to it loses its connection."))
		{
			appWindow.getMongoContext().shutDownServer(node.getConnection());
		}
	}

	/**
	 * Lists the databases and collections again, of the selected nodes or, with nothing selected,
	 * of every open connection.
	 */
	public void refresh()
	{
		List<?> selected = getSelectedNodes();
		// With nothing selected, every root counts as selected: two open connections and no
		// selection drop both cached database lists.
		for (Object node : selected.isEmpty() ? new ArrayList<>(roots.values()) : selected)
		{
			if (node instanceof ConnectionNode)
			{
				databases.remove(node);
			}
		}
		List<DatabaseNode> databaseNodes = new ArrayList<>();
		// Database nodes come only from the explicit selection; their collections are reloaded
		// before the viewer refresh.
		for (Object node : selected)
		{
			if (node instanceof DatabaseNode)
			{
				databaseNodes.add((DatabaseNode) node);
			}
		}
		if (!databaseNodes.isEmpty())
		{
			appWindow.getMongoContext().reloadCollections(databaseNodes);
		}
		// A full refresh asks for children again, so cleared connections rebuild their database
		// lists through databasesOf.
		viewer.refresh();
		refreshToolbar();
	}

	public void refreshNode(Object node)
	{
		viewer.refresh(node);
	}

	/**
	 * The first selected tree node, or null.
	 */
	public Object getSelectedNode()
	{
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public List<?> getSelectedNodes()
	{
		return ((IStructuredSelection) viewer.getSelection()).toList();
	}

	/**
	 * Whether the saved connection of the id is open in the tree.
	 */
	public boolean isOpen(UUID connectionId)
	{
		return roots.containsKey(connectionId);
	}

	/**
	 * Closes the connection of the id in the tree; false when it was not open.
	 */
	public boolean close(UUID connectionId)
	{
		if (!isOpen(connectionId))
		{
			return false;
		}
		// The node leaves roots and then its cached databases are dropped, before the service
		// locator discards the connection.
		ConnectionNode node = roots.remove(connectionId);
		databases.remove(node);
		appWindow.getServiceLocator().discardConnection(connectionId);
		viewer.refresh();
		return true;
	}

	/**
	 * Adds an open connection to the tree and selects it.
	 */
	public void addConnection(Connection connection)
	{
		// The connection is registered with the service locator before its node enters roots; the
		// tree then shows and selects it.
		appWindow.getServiceLocator().register(connection);
		ConnectionNode node = new ConnectionNode(connection);
		// An id already present is replaced by the new node, which keeps the old position in the
		// LinkedHashMap.
		roots.put(connection.getId(), node);
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(node), true);
		refreshToolbar();
	}

	/**
	 * The database node of the given name under the selected connection (or the only open one),
	 * or null.
	 */
	public DatabaseNode findDatabase(String name)
	{
		ConnectionNode root = selectedConnection();
		// With no selection, this falls back to the only root when exactly one is open; with two
		// or more roots and no selection the result is null.
		if (root == null && roots.size() == 1)
		{
			root = roots.values().iterator().next();
		}
		if (root == null)
		{
			return null;
		}
		// Returns the first database with an equal name, building the root's list on demand if it
		// is not cached.
		return databasesOf(root).stream().filter(d -> d.getName().equals(name)).findFirst().orElse(null);
	}

	/**
	 * The connection of the selected node, or null.
	 */
	private ConnectionNode selectedConnection()
	{
		ConnectionNode root = null;
		// Walks up from the first selected node through getParent until a ConnectionNode appears
		// or the parent is null, as in collection, then database, then root; getParent gives null
		// for index lists, indexes and other nodes, so those selections yield null.
		for (Object node = getSelectedNode(); node != null && root == null; node = ((ITreeContentProvider) viewer.getContentProvider()).getParent(node))
		{
			root = node instanceof ConnectionNode ? (ConnectionNode) node : null;
		}
		return root;
	}

	/**
	 * Shows a renamed node's new label.
	 */
	public void renameNode(DataNode node)
	{
		// Updates the node's label and image without reading its children again.
		viewer.update(node, null);
	}

	public void removeNodes(List nodes)
	{
		// Removes the nodes from every cached database list so later expansions no longer return
		// them, then drops their items from the tree.
		for (List<DatabaseNode> list : databases.values())
		{
			list.removeAll(nodes);
		}
		viewer.remove(nodes.toArray());
	}

	/**
	 * Selects and reveals the given nodes.
	 */
	public void showItems(List items)
	{
		for (Object item : items)
		{
			// Each item is refreshed and expanded one level before the whole list is selected and
			// revealed.
			viewer.refresh(item);
			viewer.expandToLevel(item, 1);
		}
		viewer.setSelection(new StructuredSelection(items), true);
	}

	/**
	 * Drops the selected databases after the user confirms.
	 */
	private void dropSelectedDatabases()
	{
		List<DatabaseNode> selected = new ArrayList<>();
		for (Object node : getSelectedNodes())
		{
			if (node instanceof DatabaseNode)
			{
				selected.add((DatabaseNode) node);
			}
		}
		if (selected.isEmpty())
		{
			MessageDialog.openInformation(control.getShell(), "Drop Database", "Select the databases to drop.");
			return;
		}
		String names = selected.stream().map(DatabaseNode::getName).collect(Collectors.joining(", "));
		// All selected databases are named in one confirmation, for example "Drop shop, logs?".
		if (MessageDialog.openConfirm(control.getShell(), "Drop Database", "Drop " + names + "? This deletes all their data."))
		{
			appWindow.getMongoContext().dropDatabases(selected);
		}
	}

	/**
	 * Hides or shows the selected indexes of a collection.
	 */
	private void setSelectedIndexesHidden(boolean hidden)
	{
		// Tree paths are used because getParent gives null for an index Document; the path segment
		// before it supplies its IndexesNode.
		for (TreePath path : ((ITreeSelection) viewer.getSelection()).getPaths())
		{
			Object last = path.getLastSegment();
			// Only Documents directly under an Indexes node count, and each is sent on its own
			// under its "name" field.
			if (last instanceof Document && path.getSegmentCount() >= 2 && path.getSegment(path.getSegmentCount() - 2) instanceof IndexesNode)
			{
				IndexesNode indexes = (IndexesNode) path.getSegment(path.getSegmentCount() - 2);
				CollectionNode collection = indexes.getCollection();
				appWindow.getMongoContext().setIndexesHidden(collection.getDatabase().getConnection(), collection,
					List.of(((Document) last).getString("name")), hidden);
			}
		}
	}

	/**
	 * Opens the index editor on the selected index (edit) or for the selected collection (add);
	 * the collection's indexes are listed again after OK.
	 */
	private void editSelectedIndex(boolean edit)
	{
		TreePath[] paths = ((ITreeSelection) viewer.getSelection()).getPaths();
		// Only the first selected path is considered.
		Object last = paths.length == 0 ? null : paths[0].getLastSegment();
		Document index = null;
		// A collection, an Indexes node or an index under one each fix the collection; only the
		// last case supplies an index, and only when editing.
		CollectionNode collection = last instanceof CollectionNode ? (CollectionNode) last : null;
		if (last instanceof IndexesNode)
		{
			collection = ((IndexesNode) last).getCollection();
		}
		else if (last instanceof Document && paths[0].getSegmentCount() >= 2
			&& paths[0].getSegment(paths[0].getSegmentCount() - 2) instanceof IndexesNode)
		{
			collection = ((IndexesNode) paths[0].getSegment(paths[0].getSegmentCount() - 2)).getCollection();
			index = edit ? (Document) last : null;
		}
		// This reads as collection == null || (edit && index == null): editing needs a selected
		// index, adding needs only a collection.
		if (collection == null || edit && index == null)
		{
			MessageDialog.openInformation(control.getShell(), edit ? "Edit Index" : "Add Index",
				edit ? "Select the index to edit." : "Select the collection to index.");
			return;
		}
		DatabaseNode database = collection.getDatabase();
		if (new IndexEditor(control.getShell(), database.getConnection(), database.getName(), collection.getName(), index).open() == Window.OK)
		{
			// After OK the collection's subtree is refreshed; Cancel leaves the tree as it was.
			viewer.refresh(collection);
		}
	}

	/**
	 * Keeps the selected indexes for Paste Index(es).
	 */
	private void copySelectedIndexes()
	{
		List<Document> selected = new ArrayList<>();
		for (Object node : getSelectedNodes())
		{
			if (node instanceof Document)
			{
				selected.add((Document) node);
			}
		}
		if (selected.isEmpty())
		{
			MessageDialog.openInformation(control.getShell(), "Copy Index(es)", "Select the indexes to copy.");
			return;
		}
		// Replaces any earlier copy; an empty selection returned above and kept the previous copy.
		copiedIndexes = selected;
	}

	/**
	 * Creates the copied indexes in the collection of the selected Indexes node, in the background;
	 * CopyIndexesTask then reports the outcome and lists the collection's indexes again.
	 */
	private void pasteIndexes()
	{
		Object node = getSelectedNode();
		// Pasting needs both a selected Indexes node and a non-empty copy; the message names what
		// is missing, checking the copy first.
		if (!(node instanceof IndexesNode) || copiedIndexes.isEmpty())
		{
			MessageDialog.openInformation(control.getShell(), "Paste Index(es)",
				copiedIndexes.isEmpty() ? "Copy the indexes to paste first." : "Select the Indexes node of the collection to paste into.");
			return;
		}
		CollectionNode collection = ((IndexesNode) node).getCollection();
		DatabaseNode database = collection.getDatabase();
		// Captured for the background task, so a later Copy that replaces copiedIndexes does not
		// change this list.
		List<Document> indexes = copiedIndexes;
		class PasteIndexesTask extends BackgroundTask
		{
			@Override
			public void perform()
			{
				for (Document index : indexes)
				{
					// Each copied listIndexes entry is rebuilt as an IndexModel and saved into the
					// target collection, in list order.
					IndexModel.fromIndex(index).save(database.getConnection().getDatabase(database.getName()), collection.getName(), null);
				}
			}
		}
		StatusPanel status = appWindow.getStatusPanel();
		// The message follows the count: one index gives "Copying index".
		status.setActiveTask(indexes.size() > 1 ? "Copying indexes" : "Copying index");
		// The paste task is submitted together with CopyIndexesTask, whose index path points at
		// the target collection's Indexes node.
		appWindow.getTaskExecutor().submit(new PasteIndexesTask(),
			new CopyIndexesTask(appWindow, status, indexes, new IndexPath(database.getName(), collection.getName(), CollectionNode.INDEXES)));
	}

	/**
	 * Changes the types of fields of the selected collection.
	 */
	private void changeSelectedFieldTypes()
	{
		Object node = getSelectedNode();
		if (!(node instanceof CollectionNode))
		{
			MessageDialog.openInformation(control.getShell(), "Change Field Types", "Select the collection to change.");
			return;
		}
		CollectionNode collection = (CollectionNode) node;
		FieldTypeChanger.open(control.getShell(), collection.getDatabase().getConnection(), collection.getDatabase().getName(), collection.getName());
	}

	/**
	 * Asks for a new name of the selected collection and renames it.
	 */
	private void renameSelectedCollection()
	{
		Object node = getSelectedNode();
		if (!(node instanceof CollectionNode))
		{
			MessageDialog.openInformation(control.getShell(), "Rename Collection", "Select the collection to rename.");
			return;
		}
		CollectionNode collection = (CollectionNode) node;
		InputDialog dialog = new InputDialog(control.getShell(), "Rename Collection", "New name:", collection.getName(),
			text -> text.trim().isEmpty() ? "The name must not be empty" : null);
		// The value is trimmed and an unchanged name does nothing; the validator above blocks
		// blank names, so OK always comes with text.
		if (dialog.open() == Window.OK && !dialog.getValue().trim().equals(collection.getName()))
		{
			appWindow.getMongoContext().renameCollection(collection.getDatabase().getConnection(), collection.getDatabase(),
				collection, dialog.getValue().trim());
		}
	}

	/**
	 * Content of the tree: the open connections, their databases, collections and indexes. The
	 * databases of a connection are listed once and again after a refresh.
	 */
	private class NodeContentProvider implements ITreeContentProvider
	{
		@Override
		public Object[] getElements(Object input)
		{
			// The top level is the roots in insertion order; the viewer input is not read.
			return roots.values().toArray();
		}

		@Override
		public Object[] getChildren(Object parent)
		{
			// Any RuntimeException while listing children is reported, and the node then shows no
			// children instead of breaking the tree.
			try
			{
				if (parent instanceof ConnectionNode)
				{
					return databasesOf((ConnectionNode) parent).toArray();
				}
				if (parent instanceof DatabaseNode)
				{
					List<Object> children = new ArrayList<>(((DatabaseNode) parent).getCollections());
					// GridFS buckets are listed only when the licence includes their management.
					if (AppConfig.hasFeature(Feature.GRIDFS_BUCKET_MANAGEMENT))
					{
						children.addAll(GridFsBucketItem.of((DatabaseNode) parent));
					}
					return children.toArray();
				}
				if (parent instanceof CollectionNode)
				{
					// Every collection shows exactly two children: its Indexes node and its
					// history item.
					return new Object[] { ((CollectionNode) parent).findIndexes(CollectionNode.INDEXES),
						new CollectionHistoryItem((CollectionNode) parent) };
				}
				if (parent instanceof IndexesNode)
				{
					return ((IndexesNode) parent).getIndexes().toArray();
				}
			}
			catch (RuntimeException e)
			{
				appWindow.reportError(e);
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element)
		{
			if (element instanceof CollectionNode)
			{
				return ((CollectionNode) element).getDatabase();
			}
			if (element instanceof DatabaseNode)
			{
				// The root is looked up by the database's connection id, so the database of a
				// closed connection gets null.
				return roots.get(((DatabaseNode) element).getConnection().getId());
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element)
		{
			// Index documents, history items and buckets are leaves; every other node shows an
			// expand arrow.
			return !(element instanceof Document || element instanceof CollectionHistoryItem || element instanceof GridFsBucketItem);
		}
	}

	private List<DatabaseNode> databasesOf(ConnectionNode node)
	{
		// Builds a root's database nodes once from its connection's database names; later calls
		// return that same list until refresh or close removes it.
		return databases.computeIfAbsent(node, n -> {
			List<DatabaseNode> list = new ArrayList<>();
			for (String name : n.getConnection().getDatabaseNames())
			{
				list.add(new DatabaseNode(n.getConnection(), name));
			}
			return list;
		});
	}

	/**
	 * Labels: a node's label, an index's name.
	 */
	private static class NodeLabelProvider extends LabelProvider
	{
		@Override
		public String getText(Object element)
		{
			if (element instanceof DataNode)
			{
				return ((DataNode) element).getLabel();
			}
			if (element instanceof Document)
			{
				return ((Document) element).getString("name");
			}
			// Any other element is labelled with String.valueOf.
			return String.valueOf(element);
		}
	}
}
