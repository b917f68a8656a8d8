/*
 * A resource item that differs from ResourceItem only in showing the database icon; its name, leaf
 * state and refresh come from the base class.
 */
package app.sharing.folders;

import t3.sharing.PathNode;
import t3.utils.gui.icons.IconName;

/** A MongoDB connection in the My-resources tree. */
public class MongoConnectionItem extends ResourceItem {

    MongoConnectionItem(TreeElement parent, PathNode node) {
        super(parent, node);
    }

    @Override
    public IconName getIcon() {
        return IconName.Database;
    }
}
