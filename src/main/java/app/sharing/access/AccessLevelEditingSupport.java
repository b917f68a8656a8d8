/*
 * Lets the access column be edited as a choice among every AccessLevel value, reading and writing
 * the level on SharedEntry rows. The EnumEditingSupport hooks route through the helpers here, and
 * an applied change refreshes and redraws the tree so the label providers repaint with the new
 * level.
 */
package app.sharing.access;

import t3.common.account.AccountManager;
import t3.sharing.AccessLevel;
import t3.utils.widgets.EnumEditingSupport;

class AccessLevelEditingSupport extends EnumEditingSupport {
    final UserAccessTree tree;

    public AccessLevelEditingSupport(UserAccessTree tree) {
        super(tree.getViewer());
        this.tree = tree;
    }

    protected String labelOf(AccessLevel value) {
        return value.getDisplayName();
    }

    protected AccessLevel accessLevelOf(Object element) {
        AccessLevel access = null;
        if (element instanceof SharedEntry) {
            SharedEntry userAccess = (SharedEntry) element;
            access = userAccess.getAccessLevel();
        }
        return access;
    }

    protected void setAccessLevel(Object element, AccessLevel access) {
        if (element instanceof SharedEntry) {
            SharedEntry userAccess = (SharedEntry) element;
            userAccess.setAccessLevel(access);
            tree.getViewer().refresh();
            tree.getViewer().getTree().redraw();
        }
    }

    protected AccessLevel[] accessLevels(Object element) {
        return AccessLevel.values();
    }


    /**
     * With no viewer level on the tree, any row except the current user's own email can be edited;
     * otherwise the viewer must be an admin and the row must pass canRevoke, so an admin row with
     * no other active admin stays locked.
     */
    @Override
    protected boolean canEdit(Object element) {
        if (element instanceof SharedEntry) {
            SharedEntry userAccess = (SharedEntry) element;
            if (tree.accessLevel == null) {
                return !userAccess.getEmail().equals(AccountManager.INSTANCE.getCurrentUserEmail());
            }
            boolean userIsAdmin = tree.accessLevel == AccessLevel.ADMIN;
            return userIsAdmin && tree.canRevoke(userAccess);
        }
        return false;
    }

    @Override
    protected Object[] getOptions(Object element) {
        return accessLevels(element);
    }

    @Override
    protected void applyValue(Object element, Object userValue) {
        setAccessLevel(element, (AccessLevel) userValue);
    }

    @Override
    protected Object readValue(Object element) {
        return accessLevelOf(element);
    }

    /**
     * Casts its argument to AccessLevel, so it expects one of the values returned by getOptions
     * rather than a tree row.
     */
    @Override
    protected String getLabel(Object element) {
        return labelOf((AccessLevel) element);
    }
}
