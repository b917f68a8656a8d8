package t3.utils.tabs;

import java.util.HashMap;

/**
 * The saved state a view is restored from.
 */
public class SettingsMap extends HashMap<String, Object> {

    /** The settings from pairs of key and value. */
    public SettingsMap(Object... keysAndValues) {
        // Reads key/value pairs in order. An odd trailing key is ignored, a later duplicate key
        // overwrites, and a non-String key throws ClassCastException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }
}
