package t3.eldanex.gui.activation;

import t3.utils.gui.license.LicenseRegistry;

/** Whether the activation can offer the full product trial. */
final class TrialStatus {

    private TrialStatus() {
    }

    /**
     * No trial is offered once this installation ran one (the licence holder keeps it, active or
     * not), nor when an administrator manages the licence.
     */
    static boolean isTrialUnavailable() {
        return LicenseRegistry.getLicenseHolder().getTrialLicense() != null
                || LicenseRegistry.getLicenseHolder().isManagedByAdmin();
    }
}
