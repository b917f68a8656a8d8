package app.sharing.folders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import t3.eldanex.gui.archive.ArchiveIndex;
import t3.eldanex.gui.nodes.BookmarkEntry;
import t3.eldanex.gui.nodes.BookmarkIndex;
import t3.eldanex.gui.nodes.NodeIndex;
import t3.eldanex.gui.query.history.QueryHistoryIndex;
import t3.eldanex.gui.volt.VoltRecentIndex;
import t3.sharing.PathNode;
import t3.utils.gui.icons.IconName;
import t3.utils.recent.RecentIndex;

public class SavedQueriesFolder extends FolderBase {

	public SavedQueriesFolder(ParentNode parent) {
		super(parent);
	}

	/**
	 * Entries found in more than one index are all kept here, in index order; refresh removes the
	 * duplicates.
	 */
	private List<PathNode> collectQueries() {
		ArrayList<PathNode> list = new ArrayList<>();

		if (isOwnedByMe()) {
			// own queries gathered from all local indexes
			List<BookmarkEntry> sharedResources = new ArrayList<>();

			sharedResources.addAll(BookmarkIndex.getInstance().getNodes());
			sharedResources.addAll(QueryHistoryIndex.getInstance().getNodes());
			sharedResources.addAll(RecentIndex.getInstance().getNodes());
			sharedResources.addAll(VoltRecentIndex.getInstance().getNodes());
			sharedResources.addAll(ArchiveIndex.getInstance().getNodes());

			sharedResources.forEach(node -> list.add(node.getPathNode()));
		} else {
			// shared saved queries
			List<String> memberIds = ((SharedFolderItem) getParent()).getFolder().getMemberIds();
			// Nodes without an id are skipped; the rest match when the hex form of their id is one
			// of the shared folder's member ids.
			NodeIndex.getAllNodes().stream()
				.filter(node -> node.getId() != null && memberIds.contains(node.getId().toHexString()))
				.forEach(list::add);
		}

		return list;
	}

	/**
	 * Builds the saved-query branch of the tree: own folders pool bookmark, history, recent and
	 * archive entries, shared ones take indexed nodes of the folder's members. Duplicates are
	 * dropped by query key, one item is created per query and linked under its parent query's
	 * item, and only the items left directly under this folder become visible rows.
	 */
	@Override
	public void refresh() {
		// Keyed by query key, so when two nodes share a key the later one replaces the earlier but
		// keeps its first position, since a LinkedHashMap keeps insertion order when a key is put
		// again.
		Map<Object, PathNode> history = new LinkedHashMap<>();
		collectQueries().forEach(query -> history.put(query.getQuery().getKey(), query));

		itemsByNode.clear();
		history.values().forEach(query -> itemsByNode.put(query, query.createItem(null)));

		// The parent lookup goes from parent key to node to item; a parent key that matches no
		// collected query gives a null parent item.
		itemsByNode.forEach((key, value) -> value.attachTo(itemsByNode.get(history.get(key.getQuery().getParentKey())), this));

		visibleItems.clear();

		synchronized (itemsByNode) {
			// Only items attached directly to this folder become visible rows here.
			itemsByNode.entrySet().stream()
				.filter(entry -> entry.getValue().getParent() == this)
				.forEach(entry -> visibleItems.put(entry.getKey(), entry.getValue()));
		}

		visibleItems.values().forEach(TreeElement::refresh);
	}

	@Override
	public String getName() {
		synchronized (itemsByNode) {
			// The count is of the queries, not of their folders: two folders holding five
			// queries read "(5)".
			return (isOwnedByMe() ? "My" : "Shared") + " queries ("
				+ itemsByNode.keySet().stream()
					.filter(query -> query.getQuery().isLeaf())
					.count()
				+ ")";
		}
	}

	@Override
	public IconName getIcon() {
		return IconName.FolderBookmarks;
	}

	@Override
	public boolean accepts(TreeElement selectedElement) {
		return selectedElement instanceof SavedQueryItem;
	}

}
