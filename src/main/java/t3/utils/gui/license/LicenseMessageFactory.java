/*
 * Turns each license kind into banner content (title, description, optional button, enabled flag
 * and optional notice) by acting as a LicenseVisitor, where each visit overload forwards to one
 * messageFor method. Pro and server messages compare the days until expiry, computed with a
 * replaceable Clock, against a grace period of 7 days for short-term licenses and 28 days
 * otherwise. Server messages also read the shared server manager's usage token and the license
 * status. In those server messages, each later check replaces the button and notice set by an
 * earlier one. Reactivating a trial updates the shared license holder and then runs the refresh
 * callback given to the constructor, while account and other licenses yield null.
 */
package t3.utils.gui.license;

import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import org.eclipse.swt.program.Program;

import t3.common.licensing.AccountLicense;
import t3.common.licensing.License;
import t3.common.licensing.LicenseVisitor;
import t3.common.licensing.OtherLicense;
import t3.common.licensing.dialogs.ConfirmDialog;
import t3.common.licensing.dialogs.LicenseDialog;
import t3.common.license.FreeLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.usage.UsageToken;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.WebLink;
import t3.utils.gui.icons.IconName;

class LicenseMessageFactory implements LicenseVisitor {

    /**
     * Run after a trial is reactivated, so the caller can rebuild its banners from the changed
     * license state.
     */
    private final Runnable refreshAction;
    /**
     * Defaults to the system zone; setClock lets the expiry arithmetic run against a fixed
     * instant.
     */
    private Clock clock = Clock.systemDefaultZone();

    public LicenseMessageFactory(Runnable refreshAction) {
        this.refreshAction = refreshAction;
    }

    public void setClock(final Clock clock) {
        this.clock = clock;
    }

    public BannerContent messageForLicense(final ProLicense license) {
        String description = "License ID: " + license.getLicenseId() + "\n";
        // The grace period is the window before expiry in which a Renew button and a warning
        // appear.
        final int gracePeriodDays = license.isShortTerm() ? 7 : 28;
        // Negative once the expiry date has passed and 0 on the expiry day itself.
        final int daysRemaining = license.daysUntilExpiry(this.clock);
        if (license.isSubscription()) {
            description += "Expires on " + formatDate(license.getExpiryDate());
        } else {
            description += "Valid for all updates until " + formatDate(license.getExpiryDate());
        }
        final BannerAction action;
        // Outside the grace period there is no button; for example, with a 28-day period, 30 days
        // left gives no action, while 20 days left gives a Renew button.
        if (daysRemaining > gracePeriodDays) {
            action = null;
        } else {
            final String linkText;
            // Short-term is tested first, so a short-term license gets the short-term link even if
            // it is also ultimate or pro; expired licenses use the RENEW_EXPIRED_* variants.
            if (daysRemaining < 0) {
                if (license.isShortTerm()) linkText = WebLink.RENEW_EXPIRED_SHORT_TERM.toUrl();
                else if (license.isUltimate()) linkText = WebLink.RENEW_EXPIRED_ULTIMATE.toUrl();
                else if (license.isPro()) linkText = WebLink.RENEW_EXPIRED_PRO.toUrl();
                else linkText = WebLink.RENEW_EXPIRED_OTHER.toUrl();
            } else {
                if (license.isShortTerm()) linkText = WebLink.RENEW_SHORT_TERM.toUrl();
                else if (license.isUltimate()) linkText = WebLink.RENEW_ULTIMATE.toUrl();
                else if (license.isPro()) linkText = WebLink.RENEW_PRO.toUrl();
                else linkText = WebLink.RENEW_OTHER.toUrl();
            }
            // linkText is fixed for each branch and captured by the lambda; Program.launch hands
            // the URL to the system's default handler.
            action = new BannerAction("Renew", IconName.Renew, composite -> Program.launch(linkText));
        }
        BannerNotice infoBanner = null;
        // A negative value gives an error notice; from 0 up to the grace period gives a warning,
        // for example "in 5 days" at 5 days left or "today" at 0.
        if (daysRemaining < 0) {
            infoBanner = new BannerNotice(
                "Your Studio 3T license has expired. To renew, click the button above.",
                MessageLevel.ERROR
            );
        } else if (daysRemaining <= gracePeriodDays) {
            infoBanner = new BannerNotice(
                "Your Studio 3T license will expire " + (
                    daysRemaining == 0 ? "today" : "in " + daysRemaining + " days"
                    ) + ". To renew, click the button above.",
                MessageLevel.WARNING
            );
        }
        // Pro licenses are always shown enabled, whatever their expiry.
        return new BannerContent(
            license.getDisplayName(),
            description,
            action,
            true,
            infoBanner
        );
    }

    public BannerContent messageForServer(final ServerLicense license) {
        String description = "License ID: " + license.getLicenseId();
        // Perpetual licenses show no expiry date and never reach the renewal branch below.
        if (!license.isPerpetual()) {
            description += "\n" + "Expires on " + formatDate(license.getExpiryDate());
        }
        final int gracePeriodDays = license.isShortTerm() ? 7 : 28;
        final int daysRemaining = license.daysUntilExpiry(this.clock);
        BannerAction action = null;
        BannerNotice infoBanner = null;

        // The token comes from the registry's shared server license manager, not from the license
        // passed in.
        final UsageToken usageToken = LicenseRegistry.getServerLicense().getUsageToken();
        if (usageToken.needsRefresh()) {
            String message;
            // A negative time to expiry means the token has already expired rather than expiring
            // soon.
            if (usageToken.getTimeToExpiry().isNegative()) {
                message = "Usage token has expired";
            } else {
                message = "Usage token will expire soon";
            }
            final int failedAttempts = usageToken.getFailedRefreshCount();
            // The failure count is appended, and more than 3 failures add re-login advice; for
            // example, 4 failures add both lines.
            if (failedAttempts > 0) {
                message += "\nRefresh of the license list failed (this occurred " + failedAttempts + " times)";
                if (failedAttempts > 3) {
                    message += "\nThere are recurring problems with authentication." +
                               "\nPlease log out of your account and log in again.";
                }
            }
            // Copied into a final local so the dialog lambda can capture it.
            final String finalMessage = message;
            // This button has no icon and opens a dialog repeating the same message that the
            // notice shows.
            action = new BannerAction("Why am I seeing this message?", null, composite ->
                    new LicenseDialog(composite.getShell(), finalMessage).open());
            infoBanner = new BannerNotice(finalMessage, MessageLevel.WARNING);
        }

        // Renewal replaces any usage-token button and notice; the notice is an error once expired
        // and a warning inside the grace period.
        if (daysRemaining <= gracePeriodDays && !license.isPerpetual()) {
            action = new BannerAction("Renew",
                IconName.Renew,
                composite -> Program.launch(WebLink.RENEW_SERVER.toUrl())
            );
            if (daysRemaining < 0) {
                infoBanner = new BannerNotice(
                    "Your Studio 3T license has expired. To renew, click the button above. " +
                    "Until you renew or upgrade, you will have access to the Free edition of Studio 3T.",
                    MessageLevel.ERROR
                );
            } else {
                infoBanner = new BannerNotice(
                    "Your Studio 3T license will expire " + (
                        daysRemaining == 0 ? "today" : "in " + daysRemaining + " days"
                        ) + ". To renew, click the button above. After your" +
                    " license will have expired you will still have access to the " +
                    "Free edition of Studio 3T.",
                    MessageLevel.WARNING
                );
            }
        }
        // Over-usage replaces everything set earlier, and the seat check below runs last, so a
        // missing seat wins when both conditions hold.
        if (license.getStatus().isOverUsageLimit()) {
            final String msg = "Your license is being used on too many computers. " +
                               "Please click the button above to contact our support team to resolve this issue. " +
                               "In the meantime you still have access to the Free edition of Studio 3T.";
            action = new BannerAction(
                "Contact support",
                IconName.Renew,
                composite -> Program.launch(
                        WebLink.SUPPORT
                                .source("license-manager")
                                .medium("dialog")
                                .content("license-usage-over-limit")
                                .toUrl()
                )
            );
            infoBanner = new BannerNotice(
                msg,
                MessageLevel.WARNING
            );
        }
        if (license.getStatus().isSeatMissing()) {
            final String msg = "You have no seat assigned. " +
                               "Until a seat has been assigned to you, " +
                               "you still have access to the Free edition of Studio 3T.";
            action = new BannerAction(
                    "Contact support",
                    IconName.Renew,
                    composite -> {
                        // The dialog is parented to the banner's shell and prefilled with the
                        // signed-in account's email.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(composite.getShell(), "You have no seat assigned");
                        confirmDialog.setUserName(LicenseRegistry.getAccountDetails().getEmail());
                        confirmDialog.open();
                    }
            );
            infoBanner = new BannerNotice(
                    msg,
                    MessageLevel.WARNING
            );
        }
        return new BannerContent(
            license.getDisplayName(),
            description,
            action,
            true,
            infoBanner
        );
    }

    public BannerContent messageForTrial(final TrialLicense license) {
        // Used only to name the edition the trial will switch to when the user is
        // upgrade-eligible.
        final License currentLicense = AppConfig.getCurrentLicense();
        String name = license.getDisplayName();
        final String description;
        BannerAction action = null;
        // Expiry is tested before deactivation, so a trial that has ended and is also deactivated
        // shows the ended text and no Reactivate button.
        if (license.isExpired()) {
            // When there is no end date, the sentence ends without a date.
            description = "Your " + license.getDisplayName() + " has ended" + (
                    license.getEndDate() == null ? "." : " on " + formatDate(license.getEndDate()) + "."
            );
        } else if (license.isDeactivated()) {
            action = new BannerAction(
                    "Reactivate", IconName.Reactivate,
                    composite -> {
                        // Clears the deactivated flag on the shared holder and then runs the
                        // refresh callback, so the caller redraws the now-active trial.
                        LicenseRegistry.getLicenseHolder().setTrialDeactivated(false);
                        this.refreshAction.run();
                    }
            );
            description = "Your Studio 3T Full Product Trial was deactivated. " +
                    "Until " + formatDate(license.getEndDate()) + " you can reactivate it at any time. ";
        } else {
            // Only a running trial gets a status suffix in its title.
            if (license.isExtended()) {
                name += " (Extended)";
            } else {
                name += " (Active)";
            }
            final String baseMessage = "Your free trial of Studio 3T will be available until " + formatDate(license.getEndDate()) + ". ";
            // Upgrade-eligible users are told which edition they will fall back to and offered
            // additional seats; everyone else is offered a purchase link.
            if (this.isUpgradeEligible()) {
                description = baseMessage + "At the end of this period, Studio 3T will automatically switch to " +
                        currentLicense.getEdition().displayString() +
                        ". You can " + WebLink.ADDITIONAL_SEATS.source("license-manager").medium("button").campaign("inapp").content("licensing-options").toAnchor("purchase additional seats") + " in the License Manager.";
            } else {
                description = baseMessage + "To purchase one or more of our commercial editions, " + WebLink.PURCHASE.source("license-manager").medium("button").campaign("inapp").content("licensing-options").toAnchor("click here") + ".";
            }
        }
        return new BannerContent(
            name,
            description,
            action,
            !license.isDeactivated() && !license.isExpired(),
            null
        );
    }

    /**
     * Free licenses always get the same fixed text with two anchors and a Purchase button, enabled
     * and without a notice.
     */
    public BannerContent messageForPurchase(final FreeLicense license) {
        final WebLink dialogLink = WebLink.SUPPORT
                .source("license-manager")
                .medium("dialog");
        return new BannerContent(
            license.getDisplayName(),
            "Studio 3T Basic, Pro and Ultimate editions are loaded with powerful tools and features that help you get more done and save time. To find out more, " +
                WebLink.PRODUCT_COMPARISON.source("freemylicense").medium("button").campaign("inapp").toAnchor("check out our product comparison page") + ".\n\n" +
                "If you believe your organization has purchased licensing for you, but you have not received an invitation, please contact your license admin to request access. " +
                "For any further issues, don't hesitate to " + dialogLink.toAnchor("contact our customer support team") + ".",
            new BannerAction(
                    "Purchase a license",
                    IconName.Purchase,
                    composite -> Program.launch(WebLink.PURCHASE.toUrl())
            ),
            true,
            null
        );
    }

    /**
     * Returns null, so account licenses get no banner content.
     */
    public BannerContent messageForAccount(final AccountLicense license) {
        return null;
    }

    /**
     * Returns null, so other licenses get no banner content.
     */
    public BannerContent messageForOther(final OtherLicense license) {
        return null;
    }

    /**
     * Uses the full localized style with the English locale, giving weekday, month name, day and
     * year whatever the system locale is.
     */
    private static String formatDate(LocalDate date) {
        return DateTimeFormatter
            .ofLocalizedDate(FormatStyle.FULL)
            .withLocale(Locale.ENGLISH)
            .format(date);
    }

    /**
     * Checks the application's current license rather than the trial: it is eligible if that
     * license is ultimate, pro or active.
     */
    private boolean isUpgradeEligible() {
        final License license = AppConfig.getCurrentLicense();
        return license.isUltimate() || license.isPro() || license.isActive();
    }

    /**
     * The visit overloads only forward to the matching messageFor method, and their Object return
     * is what LicenseBanner.create casts.
     */
    @Override
    public Object visit(final OtherLicense license) {
        return this.messageForOther(license);
    }

    @Override
    public Object visit(final AccountLicense license) {
        return this.messageForAccount(license);
    }

    @Override
    public Object visit(final FreeLicense license) {
        return this.messageForPurchase(license);
    }

    @Override
    public Object visit(final TrialLicense license) {
        return this.messageForTrial(license);
    }

    @Override
    public Object visit(final ServerLicense license) {
        return this.messageForServer(license);
    }

    @Override
    public Object visit(final ProLicense license) {
        return this.messageForLicense(license);
    }

}
