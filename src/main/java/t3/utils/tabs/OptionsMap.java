package t3.utils.tabs;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved options of a kind of tab or view, and the factory of its views. A subclass names its
 * kind (getType, with a version or position) and builds the view from saved state by overriding
 * one of createView, createViewPart or createContent.
 */
public abstract class OptionsMap extends HashMap<String, Object> {

    protected OptionsMap() {
    }

    /**
     * The map starts as a copy of params; null gives an empty map.
     */
    protected OptionsMap(Map params) {
        if (params != null) {
            putAll(params);
        }
    }

    /** The kind's name, stored with the saved state. */
    public abstract String getType();

    /** The version of the saved-state format. */
    public int getVersion() {
        return 0;
    }

    public int getTabIndex() {
        return 0;
    }

    public int getKind() {
        return 0;
    }

    /**
     * Overriding any one of these three ends the chain there. Overriding none throws for every
     * restore.
     */
    public ViewPart createView(SettingsMap data) {
        return createViewPart(data);
    }

    public ViewPart createViewPart(SettingsMap data) {
        return createContent(data);
    }

    public ViewPart createContent(SettingsMap data) {
        throw new UnsupportedOperationException(getType() + " builds no view");
    }
}
