package t3.utils;

/**
 * Tells the program that the licence state changed: the licence it runs under is looked up again.
 */
public final class LicenseNotifier {

    private LicenseNotifier() {
    }

    public static void notifyChanged() {
        // Call after the licence file is written or removed so the new state is read.
        AppConfig.refreshLicense();
    }
}
