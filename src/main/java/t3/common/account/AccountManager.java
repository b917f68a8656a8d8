package t3.common.account;

import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

import t3.common.auth.LoginSession;
import t3.common.licensing.server.ServerLicenseManager;
import t3.utils.settings.LicenseStore;

/**
 * The account the user is signed in with. The sign-in itself stores the account's email in the
 * settings; signing out removes it.
 */
public class AccountManager {

    /**
     * This is the single instance, since the constructor is private.
     */
    public static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    /** The signed-in account, or null when signed out. */
    public AccountDetails getAccountDetails() {
        // The email is read from the settings on each call, so a sign-out is seen at once. Each
        // call returns a new object.
        String email = LicenseStore.getInstance().getAccountEmail();
        return email == null ? null : new AccountDetails(email);
    }

    public String getCurrentUserEmail() {
        return LicenseStore.getInstance().getAccountEmail();
    }

    public void logUserOut() {
        // Saving persists the sign-out, not only the in-memory setting.
        LicenseStore.getInstance().setAccountEmail(null);
        LicenseStore.getInstance().save();
    }

    /**
     * Opens the session's sign-in page in the browser (once per wait) and returns the sign-in,
     * which completes when the browser sign-in is done.
     */
    public CompletableFuture<AccountDetails> startLogin(LoginSession session) {
        // When begin returns false, a wait is already running or has succeeded. The page is not
        // opened again and the existing sign-in is returned.
        if (session.begin()) {
            String url = session.getLoginUrl();
            // Program.launch is queued to the UI thread, so this method may be called from any
            // thread and does not wait for the browser.
            Display.getDefault().asyncExec(() -> Program.launch(url));
        }
        return session.getLogin();
    }

    /** Records the account the sign-in service named and asks the licence server about it. */
    public AccountDetails signIn(String email) {
        // This also runs on LoginSession's background threads.
        LicenseStore.getInstance().setAccountEmail(email);
        LicenseStore.getInstance().save();
        ServerLicenseManager.getInstance().checkStatus();
        return new AccountDetails(email);
    }
}
