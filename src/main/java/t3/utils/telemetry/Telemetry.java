package t3.utils.telemetry;

import t3.utils.settings.LicenseStore;

/**
 * Whether the user agreed to usage recording.
 */
public final class Telemetry {

    /**
     * Only static access; no instances are made.
     */
    private Telemetry() {
    }

    public static boolean isEnabled() {
        // The setting is read on every call, so a change in the license store applies at once.
        return LicenseStore.getInstance().isTelemetryEnabled();
    }
}
