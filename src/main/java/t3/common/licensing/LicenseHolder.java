package t3.common.licensing;

import t3.common.license.LicenseManager;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.settings.LicenseStore;

/**
 * Holds the key licence and the trial the program knows of. A trial the user deactivated stays
 * deactivated across restarts: the flag is kept in the settings.
 */
public class LicenseHolder {

    /**
     * Volatile, so a licence set on one thread is seen on others without a lock.
     */
    private volatile License proLicense;
    private volatile TrialLicense trialLicense;

    /** The imported key licence, or null. */
    public License getProLicense() {
        return proLicense;
    }

    public void setProLicense(License license) {
        this.proLicense = license;
    }

    /** The trial, or null when none was started. */
    public License getTrialLicense() {
        return trialLicense;
    }

    /** Records the trial the licence server started for this installation. */
    public void setTrialLicense(TrialLicense trial) {
        if (trial != null) {
            // A trial set later takes on the stored flag, so a deactivation survives a restart.
            trial.setDeactivated(LicenseStore.getInstance().isTrialDeactivated());
        }
        this.trialLicense = trial;
    }

    /** Deactivates or reactivates the trial and saves the choice. */
    public void setTrialDeactivated(boolean deactivated) {
        // The flag is stored and saved even when no trial is held; setTrialLicense applies it to a
        // later trial.
        LicenseStore.getInstance().setTrialDeactivated(deactivated);
        LicenseStore.getInstance().save();
        // Read once, so a concurrent setTrialLicense(null) cannot clear it between the check and
        // the call.
        TrialLicense trial = trialLicense;
        if (trial != null) {
            trial.setDeactivated(deactivated);
        }
    }

    /** The key licence, else the trial, else the Free licence. */
    public License getLicense() {
        // The key licence wins even when expired, and a deactivated or ended trial still wins over
        // the fallback.
        if (proLicense != null) {
            return proLicense;
        }
        if (trialLicense != null) {
            return trialLicense;
        }
        return LicenseManager.getInstance().getLicense();
    }

    /**
     * True when an administrator manages the licence (the launcher sets the system property
     * {@code eldanex.license.managed}); the user may then not import or delete one.
     */
    public boolean isManagedByAdmin() {
        // True only when the property is "true", case ignored; an absent property counts as false.
        return Boolean.getBoolean("eldanex.license.managed");
    }
}
