package t3.sharing;

import org.bson.Document;

/** A person a folder is shared with: email, display name, role and whether they accepted. */
public class ShareRecipient {

    private final String email;
    /**
     * Starts empty, and setName turns null into empty, so getName never returns null.
     */
    private String name = "";
    private AccessLevel accessLevel;
    private boolean self;
    private boolean active;

    public ShareRecipient(String email, AccessLevel accessLevel) {
        this.email = email;
        this.accessLevel = accessLevel;
    }

    public static ShareRecipient fromDocument(Document doc) {
        // AccessLevel.valueOf throws for a missing or unknown access value.
        ShareRecipient recipient = new ShareRecipient(doc.getString("email"), AccessLevel.valueOf(doc.getString("access")));
        recipient.setName(doc.getString("name"));
        // A missing "active" field counts as not accepted.
        recipient.active = Boolean.TRUE.equals(doc.getBoolean("active"));
        return recipient;
    }

    public Document toDocument() {
        return new Document("email", email).append("access", accessLevel.name());
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /** False while the invitation is not accepted. */
    public boolean isActive() {
        // The current user's own entry counts as active whatever the service reported.
        return active || self;
    }
}
