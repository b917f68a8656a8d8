package t3.eldanex.gui.nodes;

import t3.eldanex.gui.nodes.ItemIndex;
import t3.tree.ItemType;

/** The user's saved find queries and the folders. */
public class BookmarkIndex extends ItemIndex {

    private static final BookmarkIndex INSTANCE = new BookmarkIndex();

    /**
     * Private, so getInstance is the only access. This index lists only QUERY and FOLDER items.
     */
    private BookmarkIndex() {
        super(ItemType.QUERY, ItemType.FOLDER);
    }

    public static BookmarkIndex getInstance() {
        return INSTANCE;
    }
}
