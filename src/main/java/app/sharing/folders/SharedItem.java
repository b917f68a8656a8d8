/*
 * A leaf node for one quick-share document; its three actions hand that document to
 * InvitationResponder, and its label is read from the document at each call.
 */
package app.sharing.folders;

import java.util.Collection;
import java.util.List;

import org.bson.Document;

import t3.sharing.folders.InvitationResponder;
import t3.utils.gui.icons.IconName;

/** A quick share waiting for the user's answer. */
public class SharedItem extends TreeElement {

    private final Document share;

    public SharedItem(TreeElement parent, Document share) {
        super(parent);
        this.share = share;
    }

    public void showInvitationDetails() {
        InvitationResponder.INSTANCE.showQuickShareDetails(share);
    }

    public void acceptInvite() {
        InvitationResponder.INSTANCE.acceptQuickShare(share);
    }

    public void declineInvite() {
        InvitationResponder.INSTANCE.declineQuickShare(share);
    }

    /**
     * The node has no children and keeps no derived state, so there is nothing to refresh.
     */
    @Override
    void refresh() {
    }

    @Override
    public String getName() {
        // A share whose "resource" document is named Orders shows "Orders (from " plus the "from"
        // value plus ")". If the "resource" document is missing, get returns null and getString
        // throws NullPointerException.
        return share.get("resource", Document.class).getString("name") + " (from " + share.getString("from") + ")";
    }

    @Override
    public IconName getIcon() {
        return IconName.Add;
    }

    @Override
    public Collection getChildren() {
        return List.of();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
