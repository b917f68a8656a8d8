package t3.utils;

import java.util.Locale;

/**
 * The operating system the program runs on, read once from the "os.name" system property.
 */
public enum Platform {
    WINDOWS,
    MAC,
    LINUX;

    /**
     * Fixed at class load, so changing os.name later has no effect.
     */
    private static final Platform CURRENT = detect(System.getProperty("os.name", ""));

    static Platform detect(String osName) {
        // Locale.ROOT keeps lower-casing independent of the user's locale, for example the Turkish
        // dotless i.
        String name = osName.toLowerCase(Locale.ROOT);
        if (name.startsWith("windows")) {
            return WINDOWS;
        }
        if (name.startsWith("mac") || name.startsWith("darwin")) {
            return MAC;
        }
        // Every other system (Linux, the BSDs, Solaris) runs the GTK build of SWT.
        return LINUX;
    }

    public static Platform get() {
        return CURRENT;
    }

    public static boolean isWindows() {
        return CURRENT == WINDOWS;
    }

    public static boolean isMac() {
        return CURRENT == MAC;
    }

    public static boolean isLinux() {
        return CURRENT == LINUX;
    }
}
