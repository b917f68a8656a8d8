/*
 * Builds a tree of connections, their databases and collections from which the user picks
 * collections, and preselects the collections named by initial sources. The content provider turns
 * each Connection into DatabaseNode children through database(). That method caches one node per
 * connection and name in the databases map, and each DatabaseNode yields its CollectionNode
 * children. populate() must run after construction: it sets the filtered open connections as
 * input, then resolves each ConnectionSource through the same cache, so the selection holds the
 * node objects the tree shows. Every selection change is passed to the onSelect callback.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.connman.Connection;
import t3.utils.export.source.ConnectionSource;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;
import t3.utils.widgets.GridDataBuilder;

/**
 * The open connections (those the filter accepts) with their databases and collections, to choose
 * collections from. The collections of the initial sources start selected.
 */
public class CollectionViewer {

	private final TreeViewer viewer;
	private final List<?> initialSelection;
	private final Function<Connection, Boolean> connectionFilter;
	/**
	 * Keyed by the pair [connection, database name]; List.of compares by value, so repeated
	 * lookups for the same pair find the same entry.
	 */
	private final Map<List<Object>, DatabaseNode> databases = new HashMap<>();

	/**
	 * The five flags of the other pickers (system collections, views, buckets, ...) do not apply:
	 * this viewer lists the collections only.
	 */
	public CollectionViewer(Composite parent, boolean multi, int style, Consumer<IStructuredSelection> onSelect,
			Object unused, List<?> initialSelection, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
			boolean flag5, Function<Connection, Boolean> connectionFilter) {
		this.initialSelection = initialSelection;
		this.connectionFilter = connectionFilter;
		// The caller's style bits are kept, a border is always added, and SWT.MULTI or SWT.SINGLE
		// follows the multi flag.
		viewer = new TreeViewer(parent, style | SWT.BORDER | (multi ? SWT.MULTI : SWT.SINGLE));
		viewer.getTree().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				// The input is the connection list that populate() sets, so the top level is those
				// connections.
				return ((List<?>) input).toArray();
			}

			@Override
			public Object[] getChildren(Object element) {
				if (element instanceof Connection connection) {
					// Database children come from the cache, so each expansion returns the same
					// node objects, which lets the tree match them with the nodes populate()
					// selects.
					return connection.getDatabaseNames().stream().map(name -> database(connection, name)).toArray();
				}
				return element instanceof DatabaseNode database ? database.getCollections().toArray() : new Object[0];
			}

			@Override
			public Object getParent(Object element) {
				if (element instanceof DatabaseNode database) {
					return database.getConnection();
				}
				return element instanceof CollectionNode collection ? collection.getDatabase() : null;
			}

			@Override
			public boolean hasChildren(Object element) {
				// Connections and databases always show an expand arrow, even when they have no
				// children; only collections are leaves.
				return !(element instanceof CollectionNode);
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Connection connection) {
					return connection.getDisplayName();
				}
				// Anything that is neither a connection nor a database is cast to CollectionNode;
				// the content provider yields only these three kinds.
				return element instanceof DatabaseNode database ? database.getName() : ((CollectionNode) element).getName();
			}
		});
		viewer.addSelectionChangedListener(event -> onSelect.accept(viewer.getStructuredSelection()));
	}

	/** The node of the database, the same one each time, so the tree finds it again. */
	private DatabaseNode database(Connection connection, String name) {
		return databases.computeIfAbsent(List.of(connection, name), key -> new DatabaseNode(connection, name));
	}

	/** Lists the connections and selects the initial collections. */
	public void populate() {
		List<Connection> connections = new ArrayList<>();
		// Without window services no connection is added and the tree stays empty.
		AppWindow window = AppWindow.services();
		if (window != null) {
			for (Connection connection : window.connections().getOpenConnections()) {
				if (connectionFilter.apply(connection)) {
					connections.add(connection);
				}
			}
		}
		viewer.setInput(connections);
		List<Object> selected = new ArrayList<>();
		for (Object source : initialSelection) {
			if (source instanceof ConnectionSource s) {
				for (Connection connection : connections) {
					// A source matches when its id equals the connection id and that connection
					// still lists the database; for example, a source for database "shop" on a
					// connection listing ["admin", "shop"] passes, and the collection name is then
					// looked up.
					if (connection.getId().equals(s.getId()) && connection.getDatabaseNames().contains(s.databaseName())) {
						CollectionNode node = database(connection, s.databaseName()).findCollection(s.collectionName());
						if (node != null) {
							selected.add(node);
						}
					}
				}
			}
		}
		if (!selected.isEmpty()) {
			// True reveals the selected nodes by expanding their parents; the call is skipped when
			// nothing matched, so no selection is set.
			viewer.setSelection(new StructuredSelection(selected), true);
		}
	}

	public IStructuredSelection getSelection() {
		return viewer.getStructuredSelection();
	}
}
