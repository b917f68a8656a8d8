package t3.common.trial;

import t3.common.license.LicenseState;
import t3.utils.LicenseNotifier;

/**
 * The pause of the full product trial: a trial the user switched off before its end is paused
 * and may be resumed until it ends (the flag is kept in the settings, see {@link LicenseState}).
 */
public class TrialState extends LicenseState {

    public boolean isPaused() {
        // Paused is stored in the trial-available setting: a paused trial is one that can still be
        // resumed.
        return isTrialAvailable();
    }

    /** Pauses or resumes the trial; the program then looks its licence up again. */
    public void setPaused(boolean paused) {
        // This writes the same setting isPaused reads; the notification is sent only after the
        // write.
        setTrialAvailable(paused);
        LicenseNotifier.notifyChanged();
    }
}
