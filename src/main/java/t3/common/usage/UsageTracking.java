package t3.common.usage;

import java.io.IOException;
import java.time.Instant;
import java.util.Map;
import java.util.Properties;

import t3.common.account.AccountManager;
import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;

/**
 * Fetches the signed-in account's usage token from the usage service.
 */
public class UsageTracking {

    private static final UsageTracking INSTANCE = new UsageTracking();

    public static UsageTracking getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the service for a new token and keeps it. A failure is counted on the token held so far
     * and thrown.
     */
    public void refresh() throws IOException {
        String email = AccountManager.INSTANCE.getCurrentUserEmail();
        // When signed out, the refresh fails without touching any token.
        if (email == null) {
            throw new IOException("No account is signed in");
        }
        UsageTokenManager manager = UsageTokenManager.getInstance();
        try {
            Properties answer = ServiceClient.get(ServiceEndpoints.verificationServer(), "usage-token", Map.of("email", email), 10_000);
            // A missing status reads as UNVERIFIED. An unknown name throws
            // IllegalArgumentException, which is handled below.
            VerificationStatus status = VerificationStatus.valueOf(answer.getProperty("verificationStatus", "UNVERIFIED"));
            // A missing expiresIn gives 0 seconds, so the token needs a refresh at once. A
            // non-number throws NumberFormatException, which is also an IllegalArgumentException.
            long seconds = Long.parseLong(answer.getProperty("expiresIn", "0"));
            manager.setToken(email, new UsageToken(status, Instant.now().plusSeconds(seconds)));
        } catch (IOException | IllegalArgumentException e) {
            // The failure is counted only on the token held for this same address.
            UsageToken held = manager.getHeldToken(email);
            if (held != null) {
                held.refreshFailed();
            }
            // Parse errors are wrapped, so callers only ever see IOException.
            throw e instanceof IOException ? (IOException) e : new IOException("Unreadable usage token", e);
        }
    }
}
