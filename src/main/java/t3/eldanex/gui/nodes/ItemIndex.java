/*
 * Turns the item repository's items into path nodes for an index. Subclasses fix which item kinds
 * count, getNodes keeps only the user's own items of those kinds, and toNode, which the rest of
 * the package also uses, builds each node's data document and parent link.
 */
package t3.eldanex.gui.nodes;

import java.util.List;
import java.util.Set;

import org.bson.Document;

import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.sharing.PathNode;
import t3.tree.ItemType;

/** The user's own saved items of some kinds (from the item repository), as index entries. */
public class ItemIndex {

    private final Set<ItemType> kinds;

    protected ItemIndex(ItemType... kinds) {
        // Set.of throws on a repeated or null kind, so each subclass must pass distinct kinds.
        this.kinds = Set.of(kinds);
    }

    public List<BookmarkEntry> getNodes() {
        return ItemRepository.getInstance().getItems().stream()
                .filter(i -> i.getSharedFolderId() == null && kinds.contains(i.getKind()))
                .map(i -> new BookmarkEntry(toNode(i))).toList();
    }

    static PathNode toNode(QueryItem item) {
        Document data = new Document("kind", item.getKind().name()).append("content", item.getContent())
                .append("database", item.getDatabase()).append("collection", item.getCollectionName());
        return PathNode.local(item.getId(), ItemRepository.ROOT_ID.equals(item.getFolderId()) ? null : item.getFolderId(),
                item.getName(), item.isContainer(), data);
    }
}
