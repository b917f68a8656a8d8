/*
 * Sends the user's answers to shared-folder invitations and quick shares to the share service,
 * then refreshes the local views of them. Folder answers, single or bulk, end in refresh. It marks
 * the SharingService cache outdated and reads it at once, so the folder list is fetched again, the
 * registry is updated and the listeners run; then the invitations are fetched again. Quick-share
 * answers re-fetch the quick shares instead, and an accepted one whose response body holds a saved
 * query becomes a new repository item through addToMyQueries. The show methods open a three-button
 * question dialog and route Accept and Decline into these same paths.
 */
package t3.sharing.folders;

import java.time.Instant;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.common.account.http.ApiResponse;
import t3.eldanex.gui.aggregation.model.AggregationItem;
import t3.eldanex.gui.context.ScriptItem;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.eldanex.gui.sql.SqlQueryItem;
import t3.sharing.SharedFolderInvitation;
import t3.sharing.ShareTarget;
import t3.sharing.api.ShareApi;
import t3.sharing.client.InvitationService;
import t3.sharing.data.SharingService;
import t3.tree.ItemType;
import t3.utils.UniqueNames;
import t3.utils.querymodel.StandardQuery;

/**
 * Answers the current user's folder invitations and quick shares. An accepted folder shows up in
 * the folder list; an accepted quick share of a saved query is added to "My queries" under a
 * unique name.
 */
public class InvitationResponder {

    public static final InvitationResponder INSTANCE = new InvitationResponder();

    private InvitationResponder() {
    }

    public boolean acceptSharedFolderInvitation(SharedFolderInvitation invitation) {
        return answer(invitation, "accept");
    }

    public boolean declineSharedFolderInvitation(SharedFolderInvitation invitation) {
        return answer(invitation, "decline");
    }

    /**
     * The refresh runs whether or not the service took the answer, so the lists are reloaded
     * either way; the returned flag is only the service's result.
     */
    private boolean answer(SharedFolderInvitation invitation, String answer) {
        boolean done = ShareApi.answerInvitation(invitation.getId(), answer);
        refresh();
        return done;
    }

    public void acceptAllSharedFolderInvitations() {
        // The loop walks a snapshot taken beforehand, ignores each answer's result and does a
        // single refresh after all of them.
        List.copyOf(InvitationService.INSTANCE.getInvitations()).forEach(i -> ShareApi.answerInvitation(i.getId(), "accept"));
        refresh();
    }

    public void declineAllSharedFolderInvitations() {
        List.copyOf(InvitationService.INSTANCE.getInvitations()).forEach(i -> ShareApi.answerInvitation(i.getId(), "decline"));
        refresh();
    }

    /** Shows who invited the user to which folder, with Accept and Decline. */
    public void showInvitationDetails(SharedFolderInvitation invitation) {
        // Button indexes follow the label order: 0 is Accept, 1 is Decline, 2 is Later, and 0 is
        // the default; any value other than 0 or 1 leaves the invitation pending.
        int choice = MessageDialog.open(MessageDialog.QUESTION, Display.getCurrent().getActiveShell(), "Shared folder invite",
                invitation.getInviter() + " invited you to the shared folder \"" + invitation.getName() + "\".", 0,
                "Accept", "Decline", "Later");
        if (choice == 0)
            acceptSharedFolderInvitation(invitation);
        else if (choice == 1)
            declineSharedFolderInvitation(invitation);
    }

    public boolean acceptQuickShare(Document share) {
        ApiResponse response = ShareApi.answerQuickShare(share.getString("id"), "accept");
        // A null response counts as failure; only a successful response's body is passed on, while
        // the quick shares are re-fetched in every case.
        boolean done = response != null && response.isSuccess();
        if (done)
            addToMyQueries(response.getBody());
        InvitationService.INSTANCE.retrieveQuickSharesAndNotify();
        return done;
    }

    public boolean declineQuickShare(Document share) {
        ApiResponse response = ShareApi.answerQuickShare(share.getString("id"), "decline");
        InvitationService.INSTANCE.retrieveQuickSharesAndNotify();
        return response != null && response.isSuccess();
    }

    public void showQuickShareDetails(Document share) {
        Document resource = share.get("resource", Document.class);
        int choice = MessageDialog.open(MessageDialog.QUESTION, Display.getCurrent().getActiveShell(), "Quick Share",
                share.getString("from") + " shared \"" + resource.getString("name") + "\" with you.", 0,
                "Accept", "Decline", "Later");
        if (choice == 0)
            acceptQuickShare(share);
        else if (choice == 1)
            declineQuickShare(share);
    }

    public void declineAllQuickShareInvitations() {
        List.copyOf(InvitationService.INSTANCE.getQuickShares()).forEach(s -> ShareApi.answerQuickShare(s.getString("id"), "decline"));
        InvitationService.INSTANCE.retrieveQuickSharesAndNotify();
    }

    /** A shared saved query becomes one of the user's own, named apart from the others at the top. */
    static void addToMyQueries(Document resource) {
        // Only a body whose kind equals the BOOKMARK constant's name becomes a query; a null body
        // does nothing.
        if (resource == null || !ShareTarget.BOOKMARK.name().equals(resource.getString("kind")))
            return;
        Document data = resource.get("data", Document.class);
        Instant now = Instant.now();
        String content = data.getString("content");
        // ItemType.valueOf throws on a kind string that names no constant; QUERY content builds a
        // StandardQuery, the other query kinds also take the current time.
        QueryItem item = switch (ItemType.valueOf(data.getString("kind"))) {
            case QUERY -> new StandardQuery(content);
            case SQL_QUERY -> new SqlQueryItem(content, now);
            case AGGREGATION -> new AggregationItem(content, now);
            case APP_CONTEXT -> new ScriptItem(content, now);
            case FOLDER -> null;
        };
        if (item == null) {
            Logger.info("A shared folder of queries can't be taken over as a quick share");
            return;
        }
        ItemRepository repository = ItemRepository.getInstance();
        // Only top-level names are passed as taken, so a name used deeper inside a folder does not
        // count as a clash.
        List<String> taken = repository.getChildren(null).stream().map(QueryItem::getName).toList();
        item.setName(UniqueNames.makeUnique(resource.getString("name"), taken));
        item.setTarget(data.getString("database"), data.getString("collection"));
        repository.add(item);
    }

    private static void refresh() {
        // Marking the cache outdated first forces getSharedFolders to fetch, update
        // SharedFolderRegistry and run its listeners; otherwise it would return the cached list
        // unchanged.
        SharingService.INSTANCE.setCacheOutdated();
        SharingService.INSTANCE.getSharedFolders();
        InvitationService.INSTANCE.retrieveInvitationsAndNotify();
    }
}
