package t3.utils.online.updates;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.licensing.License;
import t3.common.licensing.pro.ProLicense;
import t3.eldanex.gui.data.DataProvider;
import t3.utils.AppConfig;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.update.dialogs.ForcedUpdateDialog;
import t3.utils.gui.update.dialogs.LicenseRenewDialog;
import t3.utils.gui.update.dialogs.MandatoryUpdateDialog;
import t3.utils.gui.update.dialogs.ServerUnreachableDialog;
import t3.utils.gui.update.dialogs.UpdateAvailableDialog;
import t3.utils.gui.update.dialogs.UpdateFailedDialog;
import t3.utils.install4j.Callback;
import t3.utils.install4j.Install4jHelper;
import t3.utils.install4j.UpdateDescriptorEntry;
import t3.utils.install4j.UserCanceledException;
import t3.utils.online.ServiceEndpoints;
import t3.utils.settings.LicenseStore;

/**
 * Looks for a newer version in the updates descriptor (at start, quietly, and when the user asks)
 * and offers it in the dialog its kind needs:
 * <ul>
 * <li>an update that is already downloaded: ready to install (update now or on next start);</li>
 * <li>a new major version: mandatory, with {@value #MANDATORY_REMINDERS} reminders, after which
 * the user must update or exit;</li>
 * <li>any other: optional, which may be put off or skipped;</li>
 * <li>a key licence whose updates period is over does not cover the release: renew notice.</li>
 * </ul>
 * The reminders left, the time of the next reminder and the skipped version are kept in the
 * settings, per offered version.
 */
public class UpdateManager {

    /** The install4j updater application. */
    static final String UPDATER_ID = "743";
    /**
     * This is how many times a mandatory update may be put off. It is reset whenever a different
     * version is offered.
     */
    static final int MANDATORY_REMINDERS = 3;

    private final Shell shell;
    /**
     * Update events from the dialogs are only logged.
     */
    private final DataProvider dataProvider = event -> Logger.info("Update event: {}", event);

    public UpdateManager(Shell shell) {
        this.shell = shell;
    }

    /** At start: installs an update the user put off until this start, else checks quietly. */
    public void checkAtStart() {
        // Both the setting and an update scheduled in install4j are needed. The setting is cleared
        // before installing, so it starts at most one install.
        if (Boolean.parseBoolean(setting("installOnStart")) && Install4jHelper.isUpdateScheduled()) {
            setSetting("installOnStart", null);
            update();
            return;
        }
        checkForUpdates(false);
    }

    /**
     * Reads the descriptor and shows the dialog for a newer version. Asked by the user (manual),
     * it also tells when there is none or the server cannot be reached, and ignores put-off and
     * skipped versions.
     */
    public void checkForUpdates(boolean manual) {
        UpdateDescriptorEntry entry;
        try {
            // An unreachable server is reported only on a manual check. A cancel ends the check
            // without a message.
            entry = Install4jHelper.getPossibleUpdateEntry(ServiceEndpoints.updatesUrl());
        } catch (IOException e) {
            Logger.warn(e, "The update server could not be reached");
            if (manual) {
                new ServerUnreachableDialog(shell).open();
            }
            return;
        } catch (UserCanceledException e) {
            return;
        }
        if (entry == null) {
            if (manual) {
                MessageDialogs.showInformation(shell, "No Update Available", "You are using the latest version of " + AppConfig.getName() + ".");
            }
            return;
        }
        String version = entry.getNewVersion();
        // A newly offered version starts with full reminders and no waiting time. A skip of an
        // older version no longer matches, so it does not hide this one.
        if (!version.equals(setting("version"))) {
            setSetting("version", version);
            setSetting("remindCount", MANDATORY_REMINDERS);
            setSetting("remindAfter", null);
        }
        // This comes before the skip and put-off checks, so the renew notice appears on quiet
        // checks too, whatever was put off or skipped.
        if (!coversRelease(AppConfig.getLicense())) {
            new LicenseRenewDialog(shell, version).open();
            return;
        }
        boolean mandatory = isMandatory(AppConfig.getVersion().asString(), version);
        // A quiet check honours skips and put-offs, except a mandatory update with no reminders
        // left, which is shown every time.
        if (!manual && !(mandatory && getRemindMeLaterCount() <= 0)) {
            String remindAfter = setting("remindAfter");
            // && binds tighter than ||: either an optional version the user skipped, or any
            // version whose reminder time has not come yet.
            if (!mandatory && version.equals(setting("skippedVersion"))
                    || remindAfter != null && Instant.now().isBefore(Instant.parse(remindAfter))) {
                return;
            }
        }
        String notes = "Version " + version + " of " + AppConfig.getName() + " is available.";
        // An entry that is already downloaded gets the install dialog even when it is a major
        // version.
        Window dialog = entry.isDownloaded() ? new ForcedUpdateDialog(this, notes)
                : mandatory ? new MandatoryUpdateDialog(this, notes, dataProvider)
                : new UpdateAvailableDialog(this, notes, dataProvider);
        dialog.open();
    }

    /** A new major version must be installed. */
    static boolean isMandatory(String installed, String offered) {
        // "3.0" offered over "2.9" is mandatory; "3.5" over "3.0" is not. A major that cannot be
        // read counts as 0.
        return major(offered) > major(installed);
    }

    private static int major(String version) {
        try {
            // Only the text before the first dot counts: "10.2.1" gives 10. An empty or
            // non-numeric part throws and gives 0.
            return Integer.parseInt(version.split("\\.")[0].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A key licence covers releases until its updates period ends; other licences cover all. */
    static boolean coversRelease(License license) {
        // Any non-key licence covers every release, and so does a subscription. A key licence
        // covers releases only while it has not expired.
        return !(license instanceof ProLicense) || ((ProLicense) license).isSubscription() || !license.isExpired();
    }

    /** How many more times a mandatory update may be put off. */
    public int getRemindMeLaterCount() {
        try {
            // Integer.parseInt throws NumberFormatException on null too, so a missing or
            // unreadable count gives the full MANDATORY_REMINDERS.
            return Integer.parseInt(setting("remindCount"));
        } catch (NumberFormatException e) {
            return MANDATORY_REMINDERS;
        }
    }

    /** Offers the update again in a day; a mandatory one (optional false) uses up a reminder. */
    public void remindMeLater(boolean optional) {
        useReminder(optional);
        // This is kept as ISO-8601 text, which Instant.parse in checkForUpdates reads back.
        setSetting("remindAfter", Instant.now().plus(1, ChronoUnit.DAYS).toString());
        LicenseStore.getInstance().save();
    }

    /** Offers the update again at the next start; a mandatory one uses up a reminder. */
    public void remindMeOnNextStart(boolean optional) {
        useReminder(optional);
        // With no time set, the next quiet check, at the next start, offers the update again.
        setSetting("remindAfter", null);
        LicenseStore.getInstance().save();
    }

    private void useReminder(boolean optional) {
        if (!optional) {
            // The count never goes below 0. At 0 the mandatory dialog can no longer be put off.
            setSetting("remindCount", Math.max(0, getRemindMeLaterCount() - 1));
        }
    }

    /** Offers no more this version, unless the user asks for updates. */
    public void skipThisVersion() {
        setSetting("skippedVersion", setting("version"));
        LicenseStore.getInstance().save();
    }

    /** Installs the downloaded update now; the program closes for it. */
    public void update() {
        // closeProgram is passed so the program's windows close while the installer runs.
        Install4jHelper.executeScheduledUpdate(List.of("-q"), true, UpdateManager::closeProgram);
    }

    /** Installs the downloaded update at the next start. */
    public void scheduleUpdate() {
        setSetting("installOnStart", true);
        LicenseStore.getInstance().save();
    }

    /**
     * Starts the updater application, which downloads the update. A failure to start it, or an
     * updater that ends with an error, shows the failure when the user started the download.
     */
    public void downloadUpdates(String applicationId, String[] args, boolean blocking, DownloadTrigger mode) {
        try {
            Install4jHelper.launchApplication(applicationId, args, blocking, new Callback(exitValue -> {
                // Any exit value other than 0 counts as a failure.
                if ((Integer) exitValue != 0) {
                    downloadFailed(mode, "The updater ended with " + exitValue);
                }
            }, UpdateManager::closeProgram));
        } catch (IOException e) {
            downloadFailed(mode, e.getMessage());
        }
    }

    private void downloadFailed(DownloadTrigger mode, String reason) {
        Logger.warn("Update download failed: {}", reason);
        if (mode == DownloadTrigger.MANUAL) {
            // asyncExec opens the dialog on the UI thread, whichever thread reports the failure.
            Display.getDefault().asyncExec(() -> new UpdateFailedDialog(shell).open());
        }
    }

    /** Closes the program's windows, which ends it, so the updater can replace its files. */
    private static void closeProgram() {
        Display display = Display.getDefault();
        // This runs on the UI thread, where the shells may be closed. Closing every shell ends the
        // program.
        display.asyncExec(() -> {
            for (Shell open : display.getShells()) {
                open.close();
            }
        });
    }

    private static String setting(String name) {
        // The update settings live in the licence store. setSetting does not save; the public
        // methods that persist call save themselves.
        return LicenseStore.getInstance().getUpdateSetting(name);
    }

    private static void setSetting(String name, Object value) {
        LicenseStore.getInstance().setUpdateSetting(name, value);
    }
}
