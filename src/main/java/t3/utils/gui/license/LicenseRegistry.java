/*
 * Static access point to application-wide license state: one license holder created here, plus the
 * server license manager, license manager and account manager singletons. listLicenses orders the
 * known licenses for display. createReviewContext gathers seat and account details together with
 * that list, leaving out an inactive trial. The message factory uses these accessors to read the
 * usage token, the account email and the holder's trial flag. getReviewContext and getCurrent only
 * delegate.
 */
package t3.utils.gui.license;

import java.util.ArrayList;
import java.util.List;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;
import t3.common.licensing.License;
import t3.common.licensing.LicenseHolder;
import t3.common.license.FreeLicense;
import t3.common.license.LicenseManager;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.server.ServerLicenseManager;
import t3.common.licensing.trial.TrialLicense;

public class LicenseRegistry {
    /**
     * Created once when the class initializes and shared by every caller, including trial
     * reactivation in the message factory.
     */
    private static final LicenseHolder licenseHolder = new LicenseHolder();
    private static final ServerLicenseManager serverLicense = ServerLicenseManager.getInstance();
    private static final LicenseManager trialLicense = LicenseManager.getInstance();
    private static final AccountManager accountManager = AccountManager.INSTANCE;

    /**
     * Collects the known licenses for display, active ones first.
     *
     * @param includeInactiveTrial whether an ended or deactivated trial is included
     */
    public static List listLicenses(boolean includeInactiveTrial) {
        // Builds the order: active server, active pro, running trial, then inactive server,
        // inactive pro, a listed free license, and finally an ended or deactivated trial if
        // requested; each instanceof test also skips null. For example, an inactive server license
        // and a running trial give [trial, server].
        final List list = new ArrayList<>();
        final License proLicense = licenseHolder.getProLicense();
        final License regularProLicense = licenseHolder.getTrialLicense();
        final License proServerLicense = serverLicense.getLicense();
        final License regularFreeLicense = trialLicense.getLicense();
        if (proServerLicense instanceof ServerLicense) {
            if (proServerLicense.isActive()) {
                list.add(proServerLicense);
            }
        }
        if (proLicense instanceof ProLicense) {
            if (proLicense.isActive()) {
                list.add(proLicense);
            }
        }
        if (regularProLicense instanceof TrialLicense) {
            TrialLicense trialLicense = (TrialLicense) regularProLicense;
            if (!trialLicense.isExpired() && !trialLicense.isDeactivated()) {
                list.add(regularProLicense);
            }
        }

        if (proServerLicense instanceof ServerLicense) {
            if (!proServerLicense.isActive()) {
                list.add(proServerLicense);
            }
        }
        if (proLicense instanceof ProLicense) {
            if (!proLicense.isActive()) {
                list.add(proLicense);
            }
        }
        // A free license is listed only when no server license exists and its status marks it as
        // listed.
        if (!(proServerLicense instanceof ServerLicense) && regularFreeLicense instanceof FreeLicense) {
            if (regularFreeLicense.getStatus().isListed()) {
                list.add(regularFreeLicense);
            }
        }
        if (regularProLicense instanceof TrialLicense) {
            TrialLicense trialLicense = (TrialLicense) regularProLicense;
            // An ended or deactivated trial appears only when the caller asks for it, and it
            // always comes last.
            if ((trialLicense.isExpired() || trialLicense.isDeactivated()) && includeInactiveTrial) {
                list.add(regularProLicense);
            }
        }
        return list;
    }

    /**
     * Retrieves whole-application level account manager.
     *
     * @return account manager singleton instance
     */
    public static AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * Retrieves whole-application level server license holder.
     *
     * @return server license manager singleton instance
     */
    public static ServerLicenseManager getServerLicense() {
        return serverLicense;
    }

    /**
     * Retrieves user account details object.
     *
     * @return licensed user account details
     */
    public static AccountDetails getAccountDetails() {
        return accountManager.getAccountDetails();
    }

    /**
     * Returns whole-application level license holder.
     *
     * @return license holder instance
     */
    public static LicenseHolder getLicenseHolder() {
        return licenseHolder;
    }

    /**
     * Gathers license-related information.
     *
     * @return information about the current seat, account and licenses
     */
    public static ReviewContext createReviewContext() {
        boolean validSeat = false;
        String accountEmail = "";
        String subscriptionID = "";
        final License regularProLicense = serverLicense.getLicense();
        // A server license always counts as a valid seat and supplies its own account email and
        // subscription ID.
        if (regularProLicense instanceof ServerLicense) {
            final ServerLicense proServerLicense = (ServerLicense) regularProLicense;
            validSeat = true;
            accountEmail = proServerLicense.getAccountEmail();
            subscriptionID = proServerLicense.getSubscriptionId();
        } else if (trialLicense.getLicense() instanceof FreeLicense) {
            if (getAccountDetails() != null) {
                validSeat = true;
                accountEmail = serverLicense.getAccountEmail();
                subscriptionID = serverLicense.getSubscriptionId();
            }
        }

        // The signed-in email is empty when no account details exist, and the list always excludes
        // an inactive trial.
        return new ReviewContext(
            accountEmail,
            subscriptionID,
            accountManager.getAccountDetails() == null ? "" : accountManager.getAccountDetails().getEmail(),
            validSeat,
            LicenseRegistry.listLicenses(false)
        );
    }

    /** The same as {@link #createReviewContext()}. */
    public static ReviewContext getReviewContext() {
        return createReviewContext();
    }

    /** The signed-in account, or null. */
    public static AccountDetails getCurrent() {
        return getAccountDetails();
    }
}
