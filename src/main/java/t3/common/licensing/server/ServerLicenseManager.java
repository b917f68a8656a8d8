package t3.common.licensing.server;

import java.io.IOException;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;
import t3.common.licensing.License;
import t3.common.usage.UsageToken;
import t3.common.usage.UsageTokenManager;
import t3.utils.online.ServiceClient;
import t3.utils.online.ServiceEndpoints;

/**
 * The licence the licence server issued to the signed-in account. The server is asked when an
 * account signs in and when the user asks for a status check. This build reads no licence from the
 * server's answers: the server (a stand-in here) refuses every request, so no server licence is
 * ever held.
 */
public class ServerLicenseManager {

    /**
     * The one instance holds the account's licence for every caller.
     */
    private static final ServerLicenseManager INSTANCE = new ServerLicenseManager();

    /**
     * Volatile, so a reset or check on one thread is seen by readers on others.
     */
    private volatile License license;

    public static ServerLicenseManager getInstance() {
        return INSTANCE;
    }

    /** The server licence, or null while the server has issued none. */
    public License getLicense() {
        return license;
    }

    /** The signed-in account's email, or null when signed out. */
    public String getAccountEmail() {
        return AccountManager.INSTANCE.getCurrentUserEmail();
    }

    /** The subscription of the server licence, or null without one. */
    public String getSubscriptionId() {
        License license = getLicense();
        // Null both without a licence and for a licence that is not a ServerLicense.
        return license instanceof ServerLicense ? ((ServerLicense) license).getSubscriptionId() : null;
    }

    /** The signed-in account's usage token, or null. */
    public UsageToken getUsageToken() {
        return UsageTokenManager.getInstance().getToken();
    }

    /** Drops the licence held so far and asks the server again. */
    public void reset() {
        // Cleared before the request, so nothing reads the old licence while it runs.
        license = null;
        checkStatus();
    }

    /**
     * Asks the licence server for the signed-in account's licence. A refusal or an unreachable
     * server leaves the account without a server licence.
     */
    public void checkStatus() {
        String email = getAccountEmail();
        // When signed out no request is sent and no licence is held.
        if (email == null) {
            license = null;
            return;
        }
        try {
            // The answer is not read; only whether post throws changes what is logged.
            ServiceClient.post(ServiceEndpoints.licenseServer(), "license/status", Map.of("email", email));
            Logger.warn("The licence server's answer holds no licence this version can read");
        } catch (IOException e) {
            // A refusal or unreachable server is expected here, so it is logged at info only.
            Logger.info("The licence server issued no licence for {}: {}", email, e.getMessage());
        }
        // Whatever the outcome, no licence is held after the check.
        license = null;
    }
}
