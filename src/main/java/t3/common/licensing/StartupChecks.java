package t3.common.licensing;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.dialogs.UltimateLicenseDialog;
import t3.common.licensing.dialogs.UnlockFeaturesDialog;
import t3.common.licensing.server.ServerLicenseManager;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.WebLink;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.online.updates.UpdateManager;
import t3.utils.settings.LicenseStore;

/**
 * The licence checks that run once the main window is open: the edition an installation requires,
 * the notice of an ended trial, and the update check.
 */
public final class StartupChecks {

    private StartupChecks() {
    }

    public static void run(Shell shell) {
        // The edition gate runs first. The trial notice and update check only follow once it
        // passes or is not required.
        requireUltimate(shell);
        noticeEndedTrial(shell);
        new UpdateManager(shell).checkAtStart();
    }

    /**
     * An installation made for the Ultimate edition (the launcher sets the system property
     * {@code eldanex.requiresUltimate}) runs only under an active Ultimate licence: until there is
     * one, the user can only manage the licence (and check again) or exit.
     */
    static void requireUltimate(Shell shell) {
        if (!Boolean.getBoolean("eldanex.requiresUltimate")) {
            return;
        }
        // Each pass re-reads the licence, so the loop ends as soon as refreshLicense yields an
        // active Ultimate licence.
        while (!(AppConfig.getLicense().isUltimate() && AppConfig.getLicense().isActive())) {
            // The dialog is told whether an Ultimate licence is held but inactive.
            boolean offerRenewal = AppConfig.getLicense().isUltimate();
            if (new UltimateLicenseDialog(shell, offerRenewal).open() != Window.OK) {
                Logger.info("Exit: this installation requires an Ultimate license");
                // Declining exits the program with status 0.
                System.exit(0);
            }
            // The licence manager opens in the browser, then the server is asked and the licence
            // re-read before the next test.
            Program.launch(WebLink.LICENSE_MANAGER.getUrl());
            ServerLicenseManager.getInstance().checkStatus();
            AppConfig.refreshLicense();
        }
    }

    /** Once a trial has ended, tells the user what the paid editions hold, once. */
    static void noticeEndedTrial(Shell shell) {
        License trial = LicenseRegistry.getLicenseHolder().getTrialLicense();
        LicenseStore store = LicenseStore.getInstance();
        // The flag is saved before the dialog opens, so the notice shows once even if the dialog
        // does not close normally.
        if (trial instanceof TrialLicense && trial.isExpired() && !store.isTrialEndNoticeShown()) {
            store.setTrialEndNoticeShown(true);
            store.save();
            new UnlockFeaturesDialog(shell).open();
        }
    }
}
