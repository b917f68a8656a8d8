package t3.eldanex.gui.folders;

/** A picked way to open an item: the item together with where to open it. */
public class PickedItem extends FolderKind {

    /**
     * Any object, kept as given and handed back by getItem.
     */
    private final Object item;

    public PickedItem(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}
