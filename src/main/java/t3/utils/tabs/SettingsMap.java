package t3.utils.tabs;

import java.util.HashMap;

/**
 * The saved state a view is restored from.
 */
public class SettingsMap extends HashMap<String, Object> {
}
