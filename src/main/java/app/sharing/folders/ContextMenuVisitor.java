/*
 * Adds context-menu items for one tree element, chosen by its runtime type through a chain of
 * instanceof tests. The first matching branch wins, so a type that also matches a later test is
 * handled only by the earlier branch. Invitations, invites folders, shared folders, the user's
 * resources folder and the saved-queries folder each get their own items. Any other resource item
 * gets a Quick Share entry. An element that matches none of these tests adds nothing.
 */
package app.sharing.folders;

import java.util.UUID;

import org.eclipse.swt.widgets.Menu;

import t3.sharing.SharedResource;
import t3.sharing.PathNode;
import t3.sharing.ShareTarget;

/** Fills the My-resources context menu for the selected element's kind. */
public class ContextMenuVisitor {

    final SharedFoldersPanel panel;
    final Menu menu;

    public ContextMenuVisitor(SharedFoldersPanel panel, Menu menu) {
        this.panel = panel;
        this.menu = menu;
    }

    public void visit(TreeElement element) {
        if (element instanceof SharedFolderInvite) {
            panel.addInviteMenuItems(menu, (SharedFolderInvite) element);
        } else if (element instanceof SharedItem) {
            panel.addInviteMenuItems(menu, (SharedItem) element);
        } else if (element instanceof InvitesFolder) {
            // A quick-shares invites folder offers only decline-all; any other invites folder gets
            // the bulk invite items.
            if (((InvitesFolder) element).isQuickShares())
                panel.addDeclineAllItem(menu);
            else
                panel.addBulkInviteMenuItems(menu);
        } else if (element instanceof SharedFolderItem) {
            SharedFolderItem folder = (SharedFolderItem) element;
            // Renaming is offered only to users who can manage members; properties and new saved
            // query are added for every shared folder.
            if (folder.canManageMembers())
                panel.addMenuItem(menu, "Rename folder", e -> panel.renameFolder(folder));
            panel.addMenuItem(menu, "Folder properties", e -> panel.openFolderProperties(folder));
            panel.addMenuItem(menu, "New saved query", e -> panel.addBookmarkItem(folder));
        } else if (element instanceof MyResourcesFolder) {
            panel.addMenuItem(menu, "New saved query", e -> panel.addBookmarkItem((ParentNode) element));
        } else if (element instanceof SavedQueriesFolder && element.getParent() instanceof ParentNode) {
            // The new query goes into the saved-queries folder's parent, not into the
            // saved-queries folder itself.
            panel.addMenuItem(menu, "New saved query", e -> panel.addBookmarkItem((ParentNode) element.getParent()));
        } else if (element instanceof ResourceItem) {
            PathNode node = ((ResourceItem) element).getNode();
            // The two connection item types map to their connection targets; every other resource
            // item is treated as a saved query.
            ShareTarget target = element instanceof MongoConnectionItem ? ShareTarget.MONGODB_CONNECTION
                    : element instanceof SqlConnectionItem ? ShareTarget.SQL_CONNECTION : ShareTarget.BOOKMARK;
            // The node's query key is cast to UUID and used as the resource id. A non-leaf query
            // is marked as a container, and the resource gets no parent.
            SharedResource resource = new SharedResource((UUID) node.getQuery().getKey(), null, node.getName(), target,
                    !node.getQuery().isLeaf(), node.getData());
            // The word passed along is "query" for saved queries and "connection" for both
            // connection kinds.
            panel.addMenuItem(menu, "Quick Share...", e -> panel.quickShare(resource,
                    target == ShareTarget.BOOKMARK ? "query" : "connection"));
        }
    }
}
