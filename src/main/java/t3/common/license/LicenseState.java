package t3.common.license;

import t3.common.licensing.License;
import t3.common.licensing.LicenseHolder;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.gui.license.LicenseRegistry;

/**
 * Whether the full product trial can be taken up again: it can while the trial this installation
 * ran was deactivated by the user and has not ended.
 */
public class LicenseState {

    public boolean isTrialAvailable() {
        License trial = LicenseRegistry.getLicenseHolder().getTrialLicense();
        // Only a TrialLicense can be offered. Without a trial it is never available, and an ended
        // trial is not offered even when deactivated.
        return trial instanceof TrialLicense && ((TrialLicense) trial).isDeactivated() && !((TrialLicense) trial).isExpired();
    }

    /**
     * Marks the trial as taken up (false: it runs again, so it is no longer offered) or set aside
     * (true); the choice is saved.
     */
    public void setTrialAvailable(boolean available) {
        LicenseHolder holder = LicenseRegistry.getLicenseHolder();
        // Without a trial nothing is stored, and the saved flag stays as it was.
        if (holder.getTrialLicense() != null) {
            // "available" is stored as "deactivated": true sets the trial aside, false runs it
            // again.
            holder.setTrialDeactivated(available);
        }
    }
}
