/*
 * Holds one invitation read from a service document; each field is copied once in the constructor,
 * and a missing key leaves that field null.
 */
package t3.sharing;

import org.bson.Document;

/** A pending invitation of the current user to a shared folder. */
public class SharedFolderInvitation {

    private final String id;
    private final String folderId;
    private final String folderName;
    private final String inviter;

    public SharedFolderInvitation(Document doc) {
        id = doc.getString("id");
        folderId = doc.getString("folderId");
        folderName = doc.getString("folderName");
        inviter = doc.getString("inviter");
    }

    public String getId() {
        return id;
    }

    public String getFolderId() {
        return folderId;
    }

    /**
     * Gives the invited folder's name, not a name of the invitation.
     */
    public String getName() {
        return folderName;
    }

    public String getInviter() {
        return inviter;
    }
}
