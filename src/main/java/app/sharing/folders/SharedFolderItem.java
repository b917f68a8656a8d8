/*
 * A node for one shared folder that has the same three category children as the user's own
 * resources. getResources reads what the list model stored in NodeIndex under the folder's hex id,
 * so it reflects the last rebuild.
 */
package app.sharing.folders;

import java.util.List;

import t3.eldanex.gui.nodes.NodeIndex;
import t3.sharing.AccessLevel;
import t3.sharing.PathNode;
import t3.sharing.ShareTarget;
import t3.sharing.SharedFolder;
import t3.utils.gui.icons.IconName;

/** A shared folder with its connections, SQL connections and saved queries. */
public class SharedFolderItem extends ParentNode {

    private final SharedFolder folder;

    public SharedFolderItem(TreeElement parent, SharedFolder folder) {
        super(parent);
        this.folder = folder;
        children.add(new ConnectionsFolder(this));
        children.add(new SqlConnectionsFolder(this));
        children.add(new SavedQueriesFolder(this));
    }

    public SharedFolder getFolder() {
        return folder;
    }

    /**
     * Only the ADMIN access level allows managing members.
     */
    public boolean canManageMembers() {
        return folder.getAccessLevel() == AccessLevel.ADMIN;
    }

    /** The folder's resources of one kind, as last read from the service. */
    public List<PathNode> getResources(ShareTarget target) {
        // An entry without data, or without a "target" string, maps to null, never equals a target
        // name, and is left out.
        return NodeIndex.getShared(folder.getId().toHexString()).stream()
                .filter(n -> target.name().equals(n.getData() == null ? null : n.getData().getString("target")))
                .toList();
    }

    @Override
    public String getName() {
        return folder.getName();
    }

    @Override
    public IconName getIcon() {
        return IconName.TeamSharingFolder;
    }
}
