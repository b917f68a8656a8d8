package t3.sharing.items;

import t3.eldanex.gui.items.QueryItem;
import t3.sharing.QueryKind;

/** A saved item as a folder tree shows it: the item and what it is. */
public class SharedItem {

    private final QueryItem item;

    public SharedItem(QueryItem item) {
        this.item = item;
    }

    public QueryItem getItem() {
        return item;
    }

    /**
     * A new descriptor on each call, taken from the item's current kind.
     */
    public ItemDescriptor getDescriptor() {
        return new ItemDescriptor(QueryKind.of(item.getKind()));
    }
}
