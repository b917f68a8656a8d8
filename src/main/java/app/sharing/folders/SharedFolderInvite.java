/*
 * Turns one SharedFolderInvitation into a tree node whose name comes from the invitation and which
 * has no children.
 */
package app.sharing.folders;

import java.util.Collection;
import java.util.Collections;

import t3.sharing.SharedFolderInvitation;
import t3.sharing.folders.InvitationResponder;
import t3.utils.gui.icons.IconName;

/**
 * Leaf tree node for one pending shared folder invitation; every action is handed to
 * InvitationResponder.
 */
public class SharedFolderInvite extends TreeElement {

	/**
	 * Held unchanged for the life of the node; accept, decline and details each pass this same
	 * object on.
	 */
	private final SharedFolderInvitation invitation;

	public SharedFolderInvite(TreeElement parent, SharedFolderInvitation invitation) {
		super(parent);
		this.invitation = invitation;
	}

	public void acceptInvite() {
		InvitationResponder.INSTANCE.acceptSharedFolderInvitation(this.invitation);
	}

	public void declineInvite() {
		InvitationResponder.INSTANCE.declineSharedFolderInvitation(this.invitation);
	}

	public void showInvitationDetails() {
		InvitationResponder.INSTANCE.showInvitationDetails(this.invitation);
	}

	/**
	 * Nothing to reload, because the node's only state is the invitation given at construction.
	 */
	@Override
	void refresh() {
		// no-op
	}

	@Override
	public String getName() {
		return this.invitation.getName();
	}

	@Override
	public IconName getIcon() {
		return IconName.TeamSharingFolder;
	}

	/**
	 * Raw Collection type; always empty, which agrees with isExpandable returning false and isLeaf
	 * returning true.
	 */
	@Override
	public Collection getChildren() {
		return Collections.emptyList();
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

}
