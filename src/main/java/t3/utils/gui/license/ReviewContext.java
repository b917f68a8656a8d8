package t3.utils.gui.license;

import java.util.List;

/**
 * What the account page shows: the account and subscription of the licence, the signed-in user,
 * whether the user holds a valid seat, and the licences in display order.
 */
public class ReviewContext {

    private final String accountEmail;
    private final String subscriptionId;
    private final String userEmail;
    private final boolean validSeat;
    /**
     * The list is kept as given, not copied, so later changes by the caller show here.
     */
    private final List licenses;

    public ReviewContext(String accountEmail, String subscriptionId, String userEmail, boolean validSeat, List licenses) {
        this.accountEmail = accountEmail;
        this.subscriptionId = subscriptionId;
        this.userEmail = userEmail;
        this.validSeat = validSeat;
        this.licenses = licenses;
    }

    /**
     * Signed in means the user email is neither null nor empty.
     */
    public boolean isLoggedIn() {
        return userEmail != null && !userEmail.isEmpty();
    }

    /** The signed-in user's email, empty when signed out. */
    public String getEmail() {
        return userEmail;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /** The signed-in user's name, empty when signed out or unknown. */
    public String getFullName() {
        // The name is read from the registry on each call, not stored in this context. It is empty
        // when signed out or when no account details exist.
        return isLoggedIn() && LicenseRegistry.getAccountDetails() != null ? LicenseRegistry.getAccountDetails().getFullName() : "";
    }

    public boolean hasValidSeat() {
        return validSeat;
    }

    public List getLicenses() {
        return licenses;
    }
}
