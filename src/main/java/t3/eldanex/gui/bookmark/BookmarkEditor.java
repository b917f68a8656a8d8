/*
 * Creates an empty query with a placeholder name, lets the user edit it in EditQueryDialog and
 * returns 0 on success or 1 otherwise. For a folder without a sharing id, saving in the dialog is
 * the whole job. For a shared folder, the query is first saved under the repository root. It is
 * then looked up there by name, packed with its kind, content, database and collection into a
 * SharedResource document, and sent to the sharing service. Finally the parent of the saved item
 * is removed from the repository.
 */
package t3.eldanex.gui.bookmark;

import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.sharing.SharedResource;
import t3.sharing.PathNode;
import t3.sharing.ShareTarget;
import t3.sharing.api.ShareApi;
import t3.utils.query.editor.EditQueryDialog;
import t3.utils.querymodel.StandardQuery;

/**
 * A new saved query in a folder: edited in the query dialog and stored in the user's queries, or,
 * for a shared folder, copied into the folder on the sharing service.
 */
public class BookmarkEditor {

    private final Shell shell;
    private final PathNode folder;

    public BookmarkEditor(Shell shell, PathNode folder) {
        this.shell = shell;
        this.folder = folder;
    }

    /** 0 when the query was saved. */
    public int open() {
        // Starting text: an empty filter, projection and sort, with skip and limit both 0.
        StandardQuery query = new StandardQuery("{query: '{}', projection: '', sort: '', skip: 0, limit: 0}");
        query.setName("New query");
        // A local folder, with no sharing id, owns the query through its own query key. A new
        // query for a shared folder is placed under the root until it is sent.
        UUID owner = folder.getFolderId() == null ? (UUID) folder.getQuery().getKey() : ItemRepository.ROOT_ID;
        query.setFolderId(owner);
        query.setOwnerId(owner);
        EditQueryDialog dialog = new EditQueryDialog(shell, query);
        if (!dialog.openDialog().isSaved())
            return 1;
        if (folder.getFolderId() != null) {
            QueryItem saved = ItemRepository.getInstance().find(query.getName(), ItemRepository.ROOT_ID);
            if (saved == null)
                return 1;
            Document data = new Document("kind", saved.getKind().name()).append("content", saved.getContent())
                    .append("database", saved.getDatabase()).append("collection", saved.getCollectionName());
            SharedResource resource = new SharedResource(saved.getId(), null, saved.getName(), ShareTarget.BOOKMARK, false, data);
            boolean sent = ShareApi.addResources(folder.getFolderId(), List.of(resource.toDocument())) != null;
            // Runs whether or not the send succeeded; the return value alone reports the send.
            ItemRepository.removeAll(List.of(saved.getParent()));
            return sent ? 0 : 1;
        }
        return 0;
    }
}
