package app.sharing.folders;

import t3.sharing.PathNode;
import t3.utils.gui.icons.IconName;

/** An SQL connection in the My-resources tree. */
public class SqlConnectionItem extends ResourceItem {

    SqlConnectionItem(TreeElement parent, PathNode node) {
        super(parent, node);
    }

    @Override
    public IconName getIcon() {
        // Only the icon is its own; name and leaf state come from the node.
        return IconName.ServerSql;
    }
}
