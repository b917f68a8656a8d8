package t3.utils.query.saved.manage;

import org.eclipse.swt.widgets.Shell;

import t3.common.account.AccountDetails;
import t3.sharing.AccessLevel;
import t3.sharing.SharedFolder;
import t3.sharing.SharedFolderRegistry;
import t3.tree.PathNode;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Who may change a saved item: the user's own items are unrestricted; items of a shared folder
 * may be changed by its admins and members with write access only.
 */
public final class QueryPermissions {

    /**
     * Upper bound on a saved item's name length; tooLongMessage quotes this value, so the message
     * follows any change.
     */
    public static final int MAX_NAME_LENGTH = 125;

    private QueryPermissions() {
    }

    public static String tooLongMessage(String kind) {
        return String.format("The %s name is too long; use at most %d characters.", kind, MAX_NAME_LENGTH);
    }

    /** No node, or a node of the user's own items. */
    public static boolean isUnrestricted(PathNode node) {
        return node == null || node.isPersonal();
    }

    public static boolean canEdit(PathNode folder, SharedFolder sharedFolder, AccountDetails account) {
        if (isUnrestricted(folder))
            return true;
        // Reached only for shared items. This needs a signed-in account and a folder that is not
        // read-only. It uses the caller's sharedFolder rather than the registry, unlike
        // isWritable.
        return account != null && sharedFolder != null && sharedFolder.getAccessLevel() != AccessLevel.READONLY;
    }

    public static boolean isWritable(PathNode node) {
        if (isUnrestricted(node))
            return true;
        // node is not null here, because isUnrestricted returns early for null. A folder id the
        // registry does not know counts as not writable.
        SharedFolder folder = SharedFolderRegistry.INSTANCE.getSharedFolder(node.getSharedFolderId());
        return folder != null && folder.getAccessLevel() != AccessLevel.READONLY;
    }

    /** Changes to an item of a shared folder reach every member, so the user confirms them first. */
    public static OverwriteChoice confirmEdit(Shell shell, PathNode node, Object kind) {
        if (isUnrestricted(node))
            return OverwriteChoice.PROCEED;
        // An unknown folder id still gets the dialog, naming it as "a shared folder".
        SharedFolder folder = SharedFolderRegistry.INSTANCE.getSharedFolder(node.getSharedFolderId());
        String folderName = folder == null ? "a shared folder" : "the shared folder \"" + folder.getName() + "\"";
        // Only the dialog's Save button gives PROCEED; closing it any other way gives CANCEL.
        return MessageDialogs.confirmWithLabel(shell, "Edit shared " + kind, String.format(
                "This %s is in %s. Your changes will be seen by all its members.", kind, folderName), "Save")
                        ? OverwriteChoice.PROCEED : OverwriteChoice.CANCEL;
    }
}
