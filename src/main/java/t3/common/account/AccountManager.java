package t3.common.account;

import t3.utils.settings.LicenseStore;

/**
 * The account the user is signed in with. The sign-in itself stores the account's email in the
 * settings; signing out removes it.
 */
public class AccountManager {

    public static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    /** The signed-in account, or null when signed out. */
    public AccountDetails getAccountDetails() {
        String email = LicenseStore.getInstance().getAccountEmail();
        return email == null ? null : new AccountDetails(email);
    }

    public String getCurrentUserEmail() {
        return LicenseStore.getInstance().getAccountEmail();
    }

    public void logUserOut() {
        LicenseStore.getInstance().setAccountEmail(null);
        LicenseStore.getInstance().save();
    }
}
