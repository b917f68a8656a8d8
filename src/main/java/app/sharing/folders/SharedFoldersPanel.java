/*
 * Tree panel for the sharing view that turns user actions into dialogs and sharing-service calls.
 * A right-click moves the selection to the row under the pointer. populateContextMenu hands menu
 * building to a visitor over the selected element, and that visitor calls back into the
 * package-private menu methods here. The invite actions check the team-sharing feature when
 * clicked, not when the menu is built.
 */
package app.sharing.folders;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

import t3.common.dialogs.EmailVerificationDialog;
import app.eldanex.gui.AppWindow;
import app.eldanex.gui.MenuHelper;
import t3.eldanex.gui.bookmark.BookmarkEditor;
import t3.eldanex.gui.nodes.NodeIndex;
import t3.eldanex.mongodb.app.MongoTasks;
import t3.sharing.SharedResource;
import t3.sharing.PathNode;
import t3.sharing.api.ShareApi;
import t3.sharing.folders.ReviewInvitesDialog;
import t3.sharing.folders.InvitationResponder;
import t3.sharing.folders.properties.FolderPropertiesDialog;
import t3.sharing.folders.quickshare.QuickShareDialog;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.usage.UsageLogger;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.ValidatingInputDialog;
import t3.utils.gui.theming.Theme;
import t3.utils.usage.actions.model.InputValidators;
import t3.utils.usage.actions.model.UsageAction;
import t3.utils.usage.actions.model.UsageSource;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class SharedFoldersPanel extends TreePanel {

	public SharedFoldersPanel(AppWindow appWindow, Composite parent, Runnable refreshCallback) {
		super(appWindow, parent, WidgetFactory.STYLE);

		// The border colour comes from the theme's smooth-border entry and falls back to system
		// grey.
		addPaintListener(event -> WidgetUtils.paintBorder(event.gc, this,
				Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)),
				true, false, false, false));

		tree.addMouseListener(MouseListener.mouseDownAdapter(event -> {
			// Only the right button (3) moves the selection; other clicks are left to the tree's
			// own handling.
			if (event.button != 3)
				return;

			// Only the y coordinate of the click is used for the hit test; x is fixed at 0.
			TreeItem item = tree.getItem(new Point(0, event.y));
			// A click below the last row finds no item and leaves the selection as it was.
			if (item == null)
				return;

			tree.setSelection(item);
		}));

		tree.addSelectionListener(new FolderSelectionListener(this, refreshCallback));
	}

	public SharedFolderListModel getFolderList() {
		return resourceModel;
	}

	/**
	 * Returns null when the tree is gone, when zero or several rows are selected, or when the one
	 * selected row is not a shared folder.
	 */
	public SharedFolderItem getSelectedFolder() {
		SharedFolderItem folderItem = null;

		if (!WidgetUtils.isNullOrDisposed(tree)) {
			TreeItem[] selection = tree.getSelection();

			if (selection.length == 1) {
				Object selectedValue = selection[0].getData();

				if (selectedValue instanceof SharedFolderItem)
					folderItem = (SharedFolderItem) selectedValue;
			}
		}

		return folderItem;
	}

	@Override
	public void populateContextMenu(Menu contextMenu, TreeElement selectedElement) {
		// Which entries appear depends on the element's runtime type, decided by the visitor,
		// which gets this panel so it can add items.
		selectedElement.accept(new ContextMenuVisitor(this, contextMenu));
	}

	/**
	 * A null folder, which getSelectedFolder can return, opens nothing.
	 */
	public void openFolderProperties(SharedFolderItem folderItem) {
		if (folderItem == null)
			return;

		new FolderPropertiesDialog(folderItem.getFolder()).open();
	}

	/**
	 * Three actions for one folder invitation; each checks the team-sharing feature when clicked,
	 * and a refused check does nothing further.
	 */
	void addInviteMenuItems(Menu contextMenu, SharedFolderInvite invite) {
		addMenuItem(contextMenu, "Review invite",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;
					invite.showInvitationDetails();
				});

		MenuHelper.addSeparator(contextMenu);

		addMenuItem(contextMenu, "Accept invite",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;
					invite.acceptInvite();
				});

		addMenuItem(contextMenu, "Decline invite",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;
					invite.declineInvite();
				});
	}

	/**
	 * The same three actions for a SharedItem invite; overloading picks this version by the
	 * argument's static type.
	 */
	void addInviteMenuItems(Menu contextMenu, SharedItem invite) {
		addMenuItem(contextMenu, "Review invite",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;
					invite.showInvitationDetails();
				});

		MenuHelper.addSeparator(contextMenu);

		addMenuItem(contextMenu, "Accept invite",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;
					invite.acceptInvite();
				});

		addMenuItem(contextMenu, "Decline invite",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;
					invite.declineInvite();
				});
	}

	/**
	 * Declines quick-share invitations as a group, unlike the folder-invitation bulk actions
	 * below.
	 */
	final void addDeclineAllItem(Menu contextMenu) {
		addMenuItem(contextMenu, "Decline all invites",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;

					InvitationResponder.INSTANCE.declineAllQuickShareInvitations();
				});
	}

	final void addBulkInviteMenuItems(Menu contextMenu) {
		addMenuItem(contextMenu, "Review invites",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;

					new ReviewInvitesDialog(AppWindow.getInstance().getShell()).open();
				});

		MenuHelper.addSeparator(contextMenu);

		addMenuItem(contextMenu, "Accept all invites",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;

					InvitationResponder.INSTANCE.acceptAllSharedFolderInvitations();
				});

		addMenuItem(contextMenu, "Decline all invites",
				event -> {
					if (!AppConfig.requireFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING))
						return;

					InvitationResponder.INSTANCE.declineAllSharedFolderInvitations();
				});
	}

	/**
	 * Checks the feature gate first, then email verification; if verification is refused and the
	 * user is not signed in, a licence warning explains why, and in either refused case nothing is
	 * shared.
	 */
	public void quickShare(SharedResource baseNode, String typeName) {
		Shell shell = this.appWindow.getShell();

		if (!AppConfig.requireFeature(shell, Feature.TEAM_SHARING))
			return;

		if (!EmailVerificationDialog.promptEmailVerification(shell, "Quick Share " + typeName, "Quick Share a " + typeName, "quick share resource")) {
			if (!ShareApi.isAuthenticated()) {
				MessageDialogs.showWarning(
						shell,
						"Team Sharing not available",
						"Team Sharing is currently only available to users of account-based licenses. "
						+ "Please sign in to a Northwind Account which has a license associated with it.",
						false);
			}
			return;
		}

		// The dialog is built and opened under a busy cursor on the window's shell.
		WidgetUtils.runBusy(shell, () -> new QuickShareDialog(this.appWindow.getShell(), baseNode).open());
	}

	final void renameFolder(SharedFolderItem folderItem) {
        ValidatingInputDialog dlg = new ValidatingInputDialog(
        		this.appWindow.getShell(),
                "Rename shared folder",
                "Type the new name for the shared folder",
                folderItem.getFolder().getName(),
                InputValidators.nameValidator(),
                true
                );

        // A return of 0 from open() means the dialog was confirmed; any other result leaves the
        // folder unchanged.
        if (dlg.open() == 0) {
            // Atomic holders let the lambdas below write results that are read after showWhile
            // returns; result starts true, so only an explicit failure shows the error.
            AtomicBoolean result = new AtomicBoolean(true);
            AtomicReference<String> reason = new AtomicReference<>("");

            // run actual folder renaming inside busy indicator
            BusyIndicator.showWhile(this.appWindow.getShell().getDisplay(), () -> {
                MongoTasks.run(() -> {
                    // The new name is trimmed, and a null reply counts as failure. The error
                    // callback stores the message with a leading space so it can follow the
                    // sentence directly, as in "could not be renamed. timeout".
                    if (ShareApi.renameFolder(folderItem.getFolder().getId().toHexString(), dlg.getValue().trim(),
                            e -> reason.set(" " + e.getMessage())) == null)
                        result.set(false);
                    else
                        result.set(true);
                });
            });

            if (!result.get())
                MessageDialogs.showError(this.appWindow.getShell(), "Renaming Folder Failed", "The folder \"" + folderItem.getFolder().getName() + "\" could not be renamed." + reason.get());
        }
	}

	/**
	 * Only the user's own resources folder and shared folders map to a bookmark location; any
	 * other parent leaves path null and opens nothing.
	 */
	final void addBookmarkItem(ParentNode folderItem) {
		if (!AppConfig.requireFeature(this.appWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY))
			return;

		PathNode path = null;

		if (folderItem instanceof MyResourcesFolder)
			path = NodeIndex.getRootNode().getPathNode();
		else if (folderItem instanceof SharedFolderItem)
			path = NodeIndex.findNode(((SharedFolderItem) folderItem).getFolder()).getPathNode();

		if (path != null) {
			BookmarkEditor editor = new BookmarkEditor(this.appWindow.getShell(), path);

			// The editor is opened inside the supplier passed to the logger; the supplier returns
			// whether the editor closed with OK (0).
			UsageLogger.INSTANCE.logBookmarkAdded(
					UsageSource.MY_RESOURCES,
					UsageAction.NEW_QUERY_CONTEXT_MENU,
					() -> editor.open() == 0);
		}
	}

	/**
	 * Also set on the tree, because a child widget keeps its own background.
	 */
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		tree.setBackground(color);
	}

}
