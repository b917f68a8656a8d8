package t3.eldanex.gui.nodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.eldanex.gui.items.ItemRepository;
import t3.sharing.PathNode;
import t3.sharing.ShareTarget;
import t3.sharing.SharedFolder;

/**
 * All saved-item nodes: the user's own from the item repository and the resources of the shared
 * folders as last read from the sharing service.
 */
public final class NodeIndex {

    /**
     * Keyed by shared folder id. putShared replaces each list whole, always with an unmodifiable
     * copy.
     */
    private static final Map<String, List<PathNode>> SHARED = new ConcurrentHashMap<>();

    private NodeIndex() {
    }

    /**
     * Unlike ItemIndex, this includes the user's own items of every kind. Shared resources are
     * included only when their data "target" is BOOKMARK; a missing target leaves them out.
     */
    public static Collection<PathNode> getAllNodes() {
        List<PathNode> nodes = new ArrayList<>();
        ItemRepository.getInstance().getItems().forEach(i -> nodes.add(ItemIndex.toNode(i)));
        SHARED.values().forEach(list -> list.stream()
                .filter(n -> ShareTarget.BOOKMARK.name().equals(n.getData().getString("target"))).forEach(nodes::add));
        return nodes;
    }

    /** Records all resources of a shared folder (hex id) read from the service. */
    public static void putShared(String folderId, List<PathNode> resources) {
        // Later changes to the caller's list do not show here. List.copyOf throws on a null list
        // or null element.
        SHARED.put(folderId, List.copyOf(resources));
    }

    public static List<PathNode> getShared(String folderId) {
        // An unknown folder id gives an empty list, never null.
        return SHARED.getOrDefault(folderId, List.of());
    }

    /** The "My queries" root. */
    public static BookmarkEntry getRootNode() {
        // Builds a new entry on each call, with an empty data document.
        return new BookmarkEntry(PathNode.local(ItemRepository.ROOT_ID, null, "My queries", true, new org.bson.Document()));
    }

    public static BookmarkEntry findNode(SharedFolder folder) {
        return new BookmarkEntry(PathNode.folder(folder));
    }
}
