package t3.common.licensing.server;

import t3.common.account.AccountManager;
import t3.common.licensing.License;

/**
 * The licence the licence server issued to the signed-in account. This build reaches no licence
 * server: the stand-in refuses every request, so no server licence is ever held.
 */
public class ServerLicenseManager {

    private static final ServerLicenseManager INSTANCE = new ServerLicenseManager();

    public static ServerLicenseManager getInstance() {
        return INSTANCE;
    }

    /** The server licence, or null while the server has issued none. */
    public License getLicense() {
        return null;
    }

    /** The signed-in account's email, or null when signed out. */
    public String getAccountEmail() {
        return AccountManager.INSTANCE.getCurrentUserEmail();
    }

    /** The subscription of the server licence, or null without one. */
    public String getSubscriptionId() {
        License license = getLicense();
        return license instanceof ServerLicense ? ((ServerLicense) license).getSubscriptionId() : null;
    }
}
