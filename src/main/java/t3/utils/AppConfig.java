package t3.utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import eldanex.mongodb.app.TrialDisabler;
import t3.common.license.LicenseManager;
import t3.common.licensing.License;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.install4j.Install4jHelper;
import t3.utils.settings.LicenseStore;

/**
 * The program's name, version, settings and licence, and the licence checks of the features.
 *
 * The licence is the first active one the licence registry lists among the server, key and trial
 * licences (in that order), else the Free licence. A feature is available only while that licence
 * is active and holds the feature's edition or a larger one.
 */
public final class AppConfig {

    /**
     * Used when the installer variable is missing or cannot be read.
     */
    private static final String DEFAULT_NAME = "EldaNex";

    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * Cached on first use; volatile so a value set on one thread is seen on the others. Two first
     * calls may both look a value up, and either result is kept.
     */
    private static volatile License license;
    private static volatile String name;
    private static volatile Version version;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The product name, as the installer records it. */
    public static String getName() {
        if (name == null) {
            // Looked up once, then served from the field.
            name = compilerVariable("sys.fullName", DEFAULT_NAME);
        }
        return name;
    }

    public static Version getVersion() {
        if (version == null) {
            // "0.0.0" when the installer records no version.
            version = new Version(compilerVariable("sys.version", "0.0.0"));
        }
        return version;
    }

    public static Version getBuildInfo() {
        return getVersion();
    }

    /**
     * A null value and a read failure both give the fallback; the failure is only logged.
     */
    private static String compilerVariable(String variable, String fallback) {
        try {
            String value = Install4jHelper.getCompilerVariable(variable);
            return value == null ? fallback : value;
        } catch (IOException e) {
            Logger.warn(e, "Installer variable " + variable + " is not available");
            return fallback;
        }
    }

    public static LicenseStore getSettings() {
        return LicenseStore.getInstance();
    }

    /** Saves the settings. */
    public static void save() {
        LicenseStore.getInstance().save();
    }

    /** Reads the settings again and then the licence. */
    public static void reload() {
        LicenseStore.getInstance().reload();
        refreshLicense();
    }

    // --- licence ---

    /**
     * The licence the program runs under. While {@link TrialDisabler#runWithoutTrial} runs on this
     * thread, a trial is passed over.
     */
    public static License getLicense() {
        // Not cached: a lookup without trial must not replace the cached licence, which counts
        // trials.
        if (TrialDisabler.isTrialSuppressed()) {
            return findLicense(false);
        }
        License current = license;
        if (current == null) {
            // The first call caches the licence found with trials counted.
            current = findLicense(true);
            license = current;
        }
        return current;
    }

    public static License getCurrentLicense() {
        return getLicense();
    }

    public static License getPlan() {
        return getLicense();
    }

    public static License getEdition() {
        return getLicense();
    }

    /** Looks the licence up again, after a sign-in, an import or a trial change. */
    public static void refreshLicense() {
        // Always looks up with trials and replaces the cache, even while trials are suppressed on
        // this thread.
        License current = findLicense(true);
        license = current;
        Logger.info("Running under license: {}", current.getDisplayInfoString());
    }

    /** True once the program holds a licence, including Free with a signed-in account. */
    public static boolean isActivated() {
        return !getLicense().isNone();
    }

    private static License findLicense(boolean withTrial) {
        // Registry order decides: the first active ServerLicense or ProLicense wins, or
        // TrialLicense too when trials count.
        for (Object listed : LicenseRegistry.listLicenses(false)) {
            License candidate = (License) listed;
            boolean paidOrTrial = candidate instanceof ServerLicense || candidate instanceof ProLicense
                    || withTrial && candidate instanceof TrialLicense;
            if (paidOrTrial && candidate.isActive()) {
                return candidate;
            }
        }
        // With no active paid or trial licence, the licence manager's licence is used.
        return LicenseManager.getInstance().getLicense();
    }

    public boolean isTrialActive() {
        return getLicense().isTrialActive();
    }

    /** True while the program runs with Free features only. */
    public boolean isLimitedEdition() {
        License current = getLicense();
        // An inactive licence counts as Free whatever edition it names.
        return !current.isActive() || current.getEdition() == Edition.FREE;
    }

    // --- feature checks ---

    /**
     * True when the licence allows the feature: a Free feature always, any other one only while
     * the licence is active and holds the feature's edition or a larger one.
     */
    public static boolean hasFeature(Feature feature) {
        // Free features are allowed without looking at the licence.
        if (feature.getEdition() == Edition.FREE) {
            return true;
        }
        License current = getLicense();
        // An inactive licence allows nothing beyond Free, whatever editions it lists.
        if (!current.isActive()) {
            return false;
        }
        // One listed edition that includes the feature's edition is enough; e.g. a licence listing
        // PRO allows a CORE feature.
        for (Object edition : current.getEditions()) {
            if (((Edition) edition).includes(feature.getEdition())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabled(Feature feature) {
        return hasFeature(feature);
    }

    public static boolean isFeatureAvailable(Feature feature) {
        return hasFeature(feature);
    }

    /** Checks the feature and, when the licence does not allow it, tells the user why. */
    public static boolean isAllowed(Shell shell, Feature feature) {
        // All the shell variants below do the same check and message.
        return FeatureGate.isAllowed(shell, feature);
    }

    public static boolean isEnabled(Shell shell, Feature feature) {
        return FeatureGate.isAllowed(shell, feature);
    }

    public static boolean checkEnabled(Shell shell, Feature feature) {
        return FeatureGate.isAllowed(shell, feature);
    }

    public static boolean requireFeature(Shell shell, Feature feature) {
        return FeatureGate.isAllowed(shell, feature);
    }

    // --- installation ---

    /** Hides the JDBC driver links (system property {@code eldanex.hideJdbcDrivers}). */
    public boolean isJdbcDriversHidden() {
        // Boolean.getBoolean is true only for the value "true", ignoring case; unset means false.
        return Boolean.getBoolean("eldanex.hideJdbcDrivers");
    }

    /** True when the program must not reach outside services (system property {@code eldanex.offline}). */
    public boolean isOffline() {
        return Boolean.getBoolean("eldanex.offline");
    }

    /** Adds the icons of the program's open windows, so a new window looks the same. */
    public static void collectIcons(List<Image> icons) {
        // Display.getCurrent is null off the UI thread, and then nothing is added.
        Display display = Display.getCurrent();
        if (display == null) {
            return;
        }
        for (Shell shell : display.getShells()) {
            Image[] images = shell.getImages();
            // Takes the icons of the first window that has any, then stops.
            if (images.length > 0) {
                icons.addAll(Arrays.asList(images));
                return;
            }
        }
    }

    /** A version such as "1.0.0". */
    public static final class Version {

        private final String text;

        Version(String text) {
            this.text = text;
        }

        public String asString() {
            return text;
        }

        public String getVersion() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
