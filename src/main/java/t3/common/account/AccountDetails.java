package t3.common.account;

/**
 * The signed-in account.
 */
public class AccountDetails {

    private final String email;

    public AccountDetails(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** The licence holder's name as entered in the settings, or "" when none is known. */
    public String getFullName() {
        // The name is read from the licence settings on every call, not from this account's email.
        t3.utils.settings.LicenseStore store = t3.utils.settings.LicenseStore.getInstance();
        String first = store.getFirstName() == null ? "" : store.getFirstName();
        String last = store.getLastName() == null ? "" : store.getLastName();
        // trim drops the joining space when only one part is known, so a first name alone has no
        // trailing blank.
        return (first + " " + last).trim();
    }
}
