package t3.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The program's data folder: {@code ~/.eldanex}, or the folder named by the system property
 * {@code eldanex.home} (used by tests and portable runs). Settings, connections and the licence
 * file live there.
 */
public final class LicenseFiles {

    /** The data folder's name under the user's home. */
    public static final String CONFIG_DIR = ".eldanex";

    private static final String LICENSE_FILE = "license.key";

    private LicenseFiles() {
    }

    /**
     * The data folder, created when missing. The property is read on every call, so a test can
     * point it at a temporary folder.
     */
    public static Path getDataDir() {
        String home = System.getProperty("eldanex.home");
        // The property, when set, replaces the whole path, so no ".eldanex" is appended to it.
        Path dir = home != null ? Paths.get(home) : Paths.get(System.getProperty("user.home"), CONFIG_DIR);
        try {
            // createDirectories also succeeds when the folder already exists, so every call can
            // run it.
            return Files.createDirectories(dir);
        } catch (IOException e) {
            // Callers get an unchecked error when the folder cannot be made.
            throw new UncheckedIOException(e);
        }
    }

    public static Path resolve(String fileName) {
        return getDataDir().resolve(fileName);
    }

    /**
     * Same as resolve.
     */
    public static Path getDataFile(String fileName) {
        return resolve(fileName);
    }

    /**
     * The imported licence file, or null when there is none.
     */
    public static Path getLicenseFile() {
        Path path = resolve(LICENSE_FILE);
        // Checked on every call, so a licence imported or deleted meanwhile shows at once.
        return Files.exists(path) ? path : null;
    }
}
