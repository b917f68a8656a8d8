/*
 * Wraps a share recipient as one row of the access table. Every getter and the setter pass
 * straight through to the recipient, so a level set here changes the recipient itself.
 */
package app.sharing.access;

import t3.sharing.AccessLevel;
import t3.sharing.ShareRecipient;

/** One row of the access table: a recipient and their role. */
public class SharedEntry {

    private final ShareRecipient recipient;

    public SharedEntry(ShareRecipient recipient) {
        this.recipient = recipient;
    }

    public ShareRecipient getRecipient() {
        return recipient;
    }

    public AccessLevel getAccessLevel() {
        return recipient.getAccessLevel();
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        recipient.setAccessLevel(accessLevel);
    }

    public String getEmail() {
        return recipient.getEmail();
    }

    /** The display name, "" when none is known. */
    public String getName() {
        return recipient.getName();
    }

    public boolean isActive() {
        return recipient.isActive();
    }

    @Override
    public String toString() {
        // With an empty name the row shows only the email; otherwise it shows the name, two
        // spaces, then the email.
        return getName().isEmpty() ? getEmail() : getName() + "  " + getEmail();
    }
}
