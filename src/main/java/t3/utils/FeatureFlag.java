package t3.utils;

import java.util.Locale;

/**
 * Runtime switches for features that are rolled out gradually. A flag is on unless the system
 * property {@code eldanex.flag.<name>} (for example {@code eldanex.flag.team_sharing}) is "false".
 */
public enum FeatureFlag {
    SHAREABLE_TASKS,
    STARRED_ITEMS,
    TEAM_SHARING;

    public boolean isEnabled() {
        // Any value other than "true", ignoring case, turns the flag off; unset means on.
        return Boolean.parseBoolean(System.getProperty("eldanex.flag." + name().toLowerCase(Locale.ROOT), "true"));
    }
}
