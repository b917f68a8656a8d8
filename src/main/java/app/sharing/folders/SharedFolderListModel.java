/*
 * Builds the roots of the resources tree and rebuilds them whenever the item repository, sharing
 * service, invitation service or connection storage reports a change. The constructor registers
 * the four listeners, and dispose removes them. Each rebuild creates new elements, swaps in a new
 * roots list, schedules a viewer refresh on the UI thread and then calls the change listeners with
 * (null, null). Shared folders, invitations and quick shares are included only while team sharing
 * is enabled.
 */
package app.sharing.folders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.bson.Document;

import app.utils.connman.ConnectionManager;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.nodes.NodeIndex;
import t3.sharing.PathNode;
import t3.sharing.SharedFolder;
import t3.sharing.SharedFolderInvitation;
import t3.sharing.api.ShareApi;
import t3.sharing.client.InvitationService;
import t3.sharing.client.NotificationListener;
import t3.sharing.data.SharingService;
import t3.utils.FeatureFlag;
import t3.utils.connman.store.ConnectionsChangeListener;
import t3.utils.widgets.WidgetUtils;

/**
 * The My-resources tree: the user's own resources, the shared folders, the pending invitations
 * and quick shares. It is rebuilt when the saved items, the folder list or the invitations change
 * and then tells its listeners with (null, null).
 */
public class SharedFolderListModel extends ResourceModel<SharedFolderItem> {

    private final List<BiConsumer<SharedFolderItem, String>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both listeners are kept in fields so that dispose removes the same instances that were
     * added.
     */
    private final Runnable onChange = this::rebuild;
    private final ConnectionsChangeListener onConnectionsChange = this::rebuild;
    private volatile List<TreeElement> roots = List.of();

    public SharedFolderListModel() {
        ItemRepository.getInstance().addChangeListener(onChange);
        SharingService.INSTANCE.addListener(onChange);
        InvitationService.INSTANCE.addListener(onChange);
        ConnectionManager.getInstance().getStorage().addChangeListener(onConnectionsChange);
        // Runs once before the fetches below start, so the viewer has roots right away.
        rebuild();
        if (FeatureFlag.TEAM_SHARING.isEnabled()) {
            NotificationListener.INSTANCE.start();
            // The two fetches run off the calling thread, so the constructor does not wait for the
            // service.
            CompletableFuture.runAsync(() -> {
                InvitationService.INSTANCE.retrieveInvitationsAndNotify();
                InvitationService.INSTANCE.retrieveQuickSharesAndNotify();
            });
        }
    }

    public void dispose() {
        ItemRepository.getInstance().removeChangeListener(onChange);
        SharingService.INSTANCE.removeListener(onChange);
        InvitationService.INSTANCE.removeListener(onChange);
        ConnectionManager.getInstance().getStorage().removeChangeListener(onConnectionsChange);
    }

    public void addChangeListener(BiConsumer listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(BiConsumer listener) {
        listeners.remove(listener);
    }

    /** Rebuilds the tree from the stores as they are, then refreshes the viewer. */
    public void rebuild() {
        List<TreeElement> list = new ArrayList<>();
        list.add(new MyResourcesFolder(null));
        if (FeatureFlag.TEAM_SHARING.isEnabled()) {
            for (SharedFolder folder : SharingService.INSTANCE.getSharedFolders()) {
                String id = folder.getId().toHexString();
                // The folder's resources are stored under its hex id before its item is created,
                // because SharedFolderItem.getResources reads them from there. This makes one
                // service call per folder on the thread that runs rebuild.
                NodeIndex.putShared(id, ShareApi.getResources(id).stream().map(r -> PathNode.shared(id, r)).toList());
                list.add(new SharedFolderItem(null, folder));
            }
            InvitesFolder invites = new InvitesFolder(null, false);
            for (SharedFolderInvitation invitation : InvitationService.INSTANCE.getInvitations())
                invites.add(new SharedFolderInvite(invites, invitation));
            // The folder is added only when it has children, so an empty "Invites (0)" never
            // shows; the same rule applies to quick shares.
            if (!invites.getChildren().isEmpty())
                list.add(invites);
            InvitesFolder quickShares = new InvitesFolder(null, true);
            for (Document share : InvitationService.INSTANCE.getQuickShares())
                quickShares.add(new SharedItem(quickShares, share));
            if (!quickShares.getChildren().isEmpty())
                list.add(quickShares);
        }
        list.forEach(TreeElement::refresh);
        // The whole list is swapped in at once, and getElements reads this volatile field, so a
        // reader never sees a half-built list.
        roots = list;
        // The viewer stays null until inputChanged runs, so before that only the list is replaced.
        if (viewer != null)
            WidgetUtils.runOnUiThread(viewer.getControl(), () -> {
                // The elements are new after a rebuild, so the first two levels are opened again.
                viewer.refresh();
                viewer.expandToLevel(2);
            });
        // Listeners run on the rebuilding thread, which need not be the UI thread.
        listeners.forEach(l -> l.accept(null, null));
    }

    @Override
    public Object[] getElements(Object input) {
        return roots.toArray();
    }

    @Override
    public Object[] getChildren(Object parent) {
        return ((TreeElement) parent).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        return ((TreeElement) element).getParent();
    }
}
