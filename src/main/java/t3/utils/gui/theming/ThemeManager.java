package t3.utils.gui.theming;

import t3.utils.Platform;

/**
 * Holds the theme in use. The theme is chosen once at start (from the settings) and applies to
 * windows opened afterwards.
 */
public class ThemeManager {

    public static final ThemeManager INSTANCE = new ThemeManager();

    /** The active theme. */
    public static Theme current = Theme.LIGHT;

    private ThemeManager() {
    }

    public static void setTheme(Theme theme) {
        // setTheme never stores null; null selects the light theme.
        current = theme == null ? Theme.LIGHT : theme;
    }

    public boolean isDarkTheme() {
        return current.isDarkTheme();
    }

    /** Custom themes are painted by the program itself, which SWT allows on Windows and Linux. */
    public boolean isAvailable() {
        // Needs both a platform other than Mac and a theme with its own palette.
        return !Platform.isMac() && current.isCustomTheme();
    }

    /** Prefix of the themed variants of image file names, e.g. "dark/Close.png". */
    public String getIconPrefix() {
        return current.isDarkTheme() ? "dark/" : "";
    }

    /** CSS for HTML shown in a browser widget so that it matches the theme. */
    public String getStyling() {
        if (!current.isCustomTheme()) {
            return "";
        }
        // Every custom theme must define "primary-background", "text" and "links", because css()
        // reads each one without a null check.
        return "body { background-color: " + css("primary-background") + "; color: " + css("text") + "; }"
                + " a { color: " + css("links") + "; }";
    }

    /**
     * A themed browser shows a white page until its content is styled, so it is kept hidden until
     * the page has loaded.
     */
    public boolean needsExecuteOnLoad() {
        return current.isCustomTheme() && Platform.isWindows();
    }

    private static String css(String key) {
        org.eclipse.swt.graphics.RGB rgb = Theme.getColor(key).getRGB();
        // Two lower-case hex digits per channel. For example, RGB(43, 43, 43) gives "#2b2b2b".
        return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
    }
}
