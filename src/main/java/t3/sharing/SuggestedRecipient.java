/*
 * Turns a suggestion from the service into a recipient who can view.
 */
package t3.sharing;

/** A colleague the service suggests inviting. */
public class SuggestedRecipient {

    private final String email;
    private final String name;

    public SuggestedRecipient(String email, String name) {
        this.email = email;
        this.name = name == null ? "" : name;
    }

    public ShareRecipient toRecipient() {
        ShareRecipient recipient = new ShareRecipient(email, AccessLevel.READONLY);
        recipient.setName(name);
        return recipient;
    }

    @Override
    public String toString() {
        // With a name gives "Name <email>", otherwise the bare email.
        return name.isEmpty() ? email : name + " <" + email + ">";
    }
}
