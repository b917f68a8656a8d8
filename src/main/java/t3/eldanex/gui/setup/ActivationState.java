/*
 * Snapshot taken at construction: firstRun is true when the license store holds a license for this
 * settings id, and licensed is true when the current license is not none.
 */
package t3.eldanex.gui.setup;

import t3.utils.AppConfig;
import t3.utils.settings.LicenseStore;

class ActivationState {
    public final boolean firstRun = checkFirstRun();
    public final boolean licensed = !AppConfig.getLicense().isNone();

    private static boolean checkFirstRun() {
        return LicenseStore.instance().hasLicense(AppConfig.getSettings().getId());
    }
}
