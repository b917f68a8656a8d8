package t3.common.usage;

import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;

/**
 * Holds the signed-in account's usage token. Without an account there is none; with one, the
 * token is fetched the first time it is asked for.
 */
public class UsageTokenManager {

    private static final UsageTokenManager INSTANCE = new UsageTokenManager();

    private volatile UsageToken token;
    private volatile String tokenEmail;

    public static UsageTokenManager getInstance() {
        return INSTANCE;
    }

    /** The token of the signed-in account, or null when signed out or when it cannot be had. */
    public UsageToken getToken() {
        String email = AccountManager.INSTANCE.getCurrentUserEmail();
        if (email == null) {
            return null;
        }
        // A token held for another address, left over from an earlier sign-in, counts as none and
        // is fetched again.
        if (token == null || !email.equals(tokenEmail)) {
            try {
                // refresh stores the new token through setToken, so the field is read again below.
                UsageTracking.getInstance().refresh();
            } catch (Exception e) {
                Logger.warn(e, "The usage token could not be fetched");
                return null;
            }
        }
        return token;
    }

    void setToken(String email, UsageToken token) {
        this.tokenEmail = email;
        this.token = token;
    }

    /**
     * Returns the token only when it belongs to this address, so a failure is never counted on
     * another account's token.
     */
    UsageToken getHeldToken(String email) {
        return email.equals(tokenEmail) ? token : null;
    }
}
