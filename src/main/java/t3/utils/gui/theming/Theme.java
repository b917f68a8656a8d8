package t3.utils.gui.theming;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colour themes of the program. The light theme keeps the system colours, so it defines no
 * colour of its own and every lookup falls back to the caller's default. The dark theme defines the
 * colours the panels ask for by key ("primary-background", "text", "smooth-border", ...).
 */
public enum Theme {
    /**
     * LIGHT has no palette, so isCustomTheme is false and every getColor call returns null.
     */
    LIGHT("Light", false, 0),
    DARK("Dark", true, 20,
            "primary-background", new RGB(43, 43, 43),
            "secondary-background", new RGB(60, 63, 65),
            "alternate-background", new RGB(50, 52, 54),
            "out-of-date-background", new RGB(88, 78, 40),
            "text", new RGB(220, 220, 220),
            "text-placeholder", new RGB(128, 128, 128),
            "license-text-disabled", new RGB(120, 120, 120),
            "smooth-border", new RGB(85, 85, 85),
            "links", new RGB(104, 151, 187));

    private final String name;
    private final boolean dark;
    private final int colorShift;
    private final Map<String, Color> colors = new HashMap<>();

    /**
     * The palette alternates key and RGB. An odd length or a wrong type fails while the enum is
     * initialised.
     */
    Theme(String name, boolean dark, int colorShift, Object... palette) {
        this.name = name;
        this.dark = dark;
        this.colorShift = colorShift;
        for (int i = 0; i < palette.length; i += 2) {
            // Each theme makes its colours once and keeps them for the program's run.
            colors.put((String) palette[i], new Color((RGB) palette[i + 1]));
        }
    }

    public String getName() {
        return name;
    }

    public boolean isDarkTheme() {
        return dark;
    }

    /** A theme other than the system look, i.e. one that paints its own colours. */
    public boolean isCustomTheme() {
        // A theme is custom because it has a palette, not because it is dark.
        return !colors.isEmpty();
    }

    /** How much darker tinted backgrounds must be drawn in this theme, per colour channel. */
    public int getColorShift() {
        return colorShift;
    }

    /** The colour of the key in the current theme, or null (the widget's default) when it has none. */
    public static Color getColor(String key) {
        // Reads ThemeManager.current on each call, so the results change after setTheme.
        return ThemeManager.current.colors.get(key);
    }

    public static Color getColorOrDefault(String key, Color fallback) {
        Color color = getColor(key);
        return color == null ? fallback : color;
    }

    public static Color getColorOrDefault(String key, RGB fallback) {
        Color color = getColor(key);
        // When no key matches, the RGB fallback makes a new Color on every call.
        return color == null ? new Color(fallback) : color;
    }
}
