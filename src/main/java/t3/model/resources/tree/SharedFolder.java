/*
 * A navigator folder backed by a sharing folder: its name is copied from that folder when built.
 * Member editing follows the folder's access level.
 */
package t3.model.resources.tree;

import t3.model.FolderInfo;
import t3.sharing.AccessLevel;

/** A shared folder at the top of the navigator. */
public class SharedFolder extends FolderItem {

    private final t3.sharing.SharedFolder folder;

    public SharedFolder(t3.sharing.SharedFolder folder) {
        super(folder.getName());
        this.folder = folder;
    }

    public FolderInfo getFolderInfo() {
        return new FolderInfo(folder.getId());
    }

    public t3.sharing.SharedFolder getFolder() {
        return folder;
    }

    @Override
    public boolean canEditMembers() {
        // Overrides the base's false, so only an ADMIN access level allows editing members.
        return folder.getAccessLevel() == AccessLevel.ADMIN;
    }
}
