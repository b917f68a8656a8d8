package app.utils.connman;

import java.time.ZonedDateTime;

import org.pmw.tinylog.Logger;

/**
 * Records what the user did with connections (the callers check that telemetry is on). Records go
 * to the program's log only.
 */
public final class UsageTracker {

    /**
     * @param confirmed whether the action was carried out (false: the user cancelled it)
     */
    public static void record(ZonedDateTime time, String category, String name, String action, boolean confirmed) {
        Logger.info("Usage: {} / {} \"{}\" {} at {}", category, action, name, confirmed ? "done" : "cancelled", time);
    }

    private UsageTracker() {}
}
