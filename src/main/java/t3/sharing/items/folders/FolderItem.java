/*
 * Adapts a saved QueryItem to the resource-tree item type, so the folder tree can show the name,
 * container state, access and type of both the user's own items and shared copies. Whether an item
 * is a shared copy is read from its shared folder id: null means the item is one of the user's
 * own.
 */
package t3.sharing.items.folders;

import t3.common.account.AccountManager;
import t3.eldanex.gui.items.QueryItem;
import t3.model.PathNode;
import t3.model.resources.ResourceInfo;
import t3.model.resources.tree.ResourceItem;
import t3.sharing.items.SharedItem;
import t3.tree.ItemType;

/** A saved query or query folder below a top-level folder; folders hold their entries. */
public class FolderItem extends ResourceItem {

    private final SharedItem item;

    public FolderItem(QueryItem item) {
        this.item = new SharedItem(item);
    }

    public SharedItem getItem() {
        return item;
    }

    public QueryItem getQueryItem() {
        return item.getItem();
    }

    @Override
    public String getName() {
        return item.getItem().getName();
    }

    @Override
    public boolean isContainer() {
        return item.getItem().isContainer();
    }

    /** The user's own items were last changed by the user, when they were saved. */
    @Override
    public AccessInfo getAccessInfo() {
        QueryItem query = item.getItem();
        // For own items the current user's email is given as the last editor; shared copies have
        // no known editor, so it is null.
        return new AccessInfo(query.getTimestamp(),
                query.getSharedFolderId() == null ? AccountManager.INSTANCE.getCurrentUserEmail() : null);
    }

    @Override
    public ResourceInfo getResource() {
        QueryItem query = item.getItem();
        // A shared copy passes one placeholder person for both person arguments of the PathNode;
        // an own item passes null for both.
        PathNode.Person other = query.getSharedFolderId() == null ? null : new PathNode.Person("Shared folder member");
        return new PathNode(query.getName(), typeId(query.getKind()), query.getCreatedOn(), other, other);
    }

    private static String typeId(ItemType type) {
        // A switch expression over an enum must cover every ItemType constant, so adding a
        // constant breaks compilation here until it is given a type id.
        return switch (type) {
            case QUERY -> t3.utils.collections.CollectionType.getTypeId();
            case APP_CONTEXT -> t3.eldanex.gui.scripts.ScriptType.getTypeId();
            case AGGREGATION -> t3.eldanex.gui.aggregation.core.AggregationType.getTypeId();
            case SQL_QUERY -> t3.eldanex.gui.sql.QueryType.getTypeId();
            case FOLDER -> t3.eldanex.gui.folders.FolderKind.getTypeId();
        };
    }
}
