package t3.model.tree.items;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import app.utils.connman.ConnectionNode;
import app.utils.connman.ConnectionOptions;
import app.utils.connman.MongoConnection;
import t3.resources.tree.folders.FolderNode;
import t3.resources.tree.folders.SharedItem;

/**
 * A connection or folder of the connection manager's tree.
 */
public class ConnectionItem extends TreeNode implements FolderNode {

    private final ConnectionNode value;
    private final Consumer<ConnectionNode> saver;

    /**
     * @param saver stores the entry when its options are applied
     */
    public ConnectionItem(TreeNode parent, ConnectionNode value, Consumer<ConnectionNode> saver) {
        // Also appends this node to the parent's children.
        super(parent);
        this.value = value;
        this.saver = saver;
    }

    public ConnectionNode getValue() {
        return value;
    }

    /**
     * @return the look of the entry; a folder without options of its own (the root) gets a new,
     *         unsaved set.
     */
    @Override
    public ConnectionOptions getOptions() {
        // Only a MongoConnection has stored options. Either way the applier saves this entry
        // through the saver given at construction.
        ConnectionOptions options = value instanceof MongoConnection m ? m.getAppearance() : new ConnectionOptions();
        options.setApplier(() -> saver.accept(value));
        return options;
    }

    @Override
    public Collection<SharedItem> getChildren() {
        // The same list object as getChildNodes, seen through a raw cast, so changes to either
        // show in both.
        return (List) getChildNodes();
    }
}
