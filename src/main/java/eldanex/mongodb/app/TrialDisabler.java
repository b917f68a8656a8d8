package eldanex.mongodb.app;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.AppConfig;
import t3.utils.gui.license.LicenseRegistry;

/**
 * Ends or sets aside the full product trial.
 */
public final class TrialDisabler {

    /** The parent of the prompt shown when the user leaves the product activation. */
    public static Shell shell;

    /**
     * A counter rather than a flag, so nested runWithoutTrial calls on one thread keep the trial
     * suppressed until the outermost call returns.
     */
    private static final ThreadLocal<Integer> suppressed = ThreadLocal.withInitial(() -> 0);

    private TrialDisabler() {
    }

    /**
     * Deactivates a running trial (the user switched to Free) and looks the licence up again. Does
     * nothing unless a trial is active.
     */
    public static void disable() {
        // With no active trial, nothing changes and nothing is logged.
        if (!AppConfig.getInstance().isTrialActive()) {
            return;
        }
        // The flag is set before the licence is looked up again, so the new lookup sees it.
        LicenseRegistry.getLicenseHolder().setTrialDeactivated(true);
        AppConfig.refreshLicense();
        Logger.info("Trial deactivated");
    }

    /**
     * Runs the action on this thread as if no trial were running: licence checks inside it see the
     * licence the user holds without the trial.
     */
    public static void runWithoutTrial(Runnable action) {
        suppressed.set(suppressed.get() + 1);
        try {
            action.run();
        } finally {
            // In finally, so an exception from the action still lowers the count.
            suppressed.set(suppressed.get() - 1);
        }
    }

    /** True while {@link #runWithoutTrial} runs on this thread. */
    public static boolean isTrialSuppressed() {
        return suppressed.get() > 0;
    }
}
