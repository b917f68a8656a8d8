package app.sharing.folders;

import t3.sharing.PathNode;

/** A saved query (or a folder of them) in the My-resources tree. */
public class SavedQueryItem extends ResourceItem {

    /**
     * Keeps the default icon: collection for a leaf query, folder otherwise.
     */
    public SavedQueryItem(TreeElement parent, PathNode node) {
        super(parent, node);
    }
}
