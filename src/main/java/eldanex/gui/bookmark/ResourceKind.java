/*
 * Lists the resource kinds the info panel describes, each pairing an icon with a display label.
 */
package eldanex.gui.bookmark;

import t3.utils.gui.icons.IconName;

/** The kinds of resources the info panel describes, with their icon and label. */
enum ResourceKind {
    SHARED_FOLDER(IconName.TeamSharingFolder, "Shared folder"),
    /**
     * Local folder, script, aggregation and plain folder all share the bookmarks-folder icon. Only
     * the label or the constant itself tells them apart.
     */
    LOCAL_FOLDER(IconName.FolderBookmarks, "Local folder"),
    COLLECTION(IconName.Collection, "Collection query"),
    SCRIPT(IconName.FolderBookmarks, "Script"),
    AGGREGATION(IconName.FolderBookmarks, "Aggregation query"),
    SQL(IconName.ServerSql, "SQL query"),
    FOLDER(IconName.FolderBookmarks, "Folder");

    private final IconName iconType;
    private final String description;

    ResourceKind(IconName iconType, String description) {
        this.iconType = iconType;
        this.description = description;
    }

    public IconName getIconType() {
        return iconType;
    }

    public String getDescription() {
        return description;
    }
}
