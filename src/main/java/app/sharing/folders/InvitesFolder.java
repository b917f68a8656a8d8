/*
 * Groups pending folder invitations or, when quickShares is set, pending quick shares under one
 * node whose label shows the current number of children. The list model fills it through add
 * during a rebuild.
 */
package app.sharing.folders;

import t3.utils.gui.icons.IconName;

/** The pending folder invitations ("Invites") or quick shares ("Quick shares"). */
public class InvitesFolder extends ParentNode {

    private final boolean quickShares;

    public InvitesFolder(TreeElement parent, boolean quickShares) {
        super(parent);
        this.quickShares = quickShares;
    }

    public boolean isQuickShares() {
        return quickShares;
    }

    void add(TreeElement element) {
        children.add(element);
    }

    @Override
    public String getName() {
        // The count is read at each call, so two added invitations give "Invites (2)".
        return (quickShares ? "Quick shares (" : "Invites (") + children.size() + ")";
    }

    @Override
    public IconName getIcon() {
        return IconName.TeamSharingFolder;
    }
}
