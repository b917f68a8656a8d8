package t3.utils.mongoshell;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import t3.utils.Platform;

/**
 * The shell choices. Bundled shells are kept in the "shells" folder of the installation (the
 * folder the program runs in).
 */
public final class Shells {

    public static ShellConfig bundled(ShellVersion version) {
        return new BundledShellConfig(version);
    }

    public static ShellConfig fromPath() {
        return new PathShellConfig();
    }

    public static ShellConfig custom(String path) {
        return new CustomShellConfig(path);
    }

    public static boolean hasBundledShells() {
        // True when at least one bundled executable is present and executable.
        return Arrays.stream(ShellVersion.values()).anyMatch(v -> Files.isExecutable(bundledExecutable(v)));
    }

    static Path bundledExecutable(ShellVersion version) {
        String name = version.getExecutable() + (Platform.isWindows() ? ".exe" : "");
        // Example: V50 on Windows is <user.dir>/shells/v50/bin/mongo.exe. user.dir is the working
        // directory, so the program must be started from its installation folder.
        return Path.of(System.getProperty("user.dir"), "shells", version.name().toLowerCase(), "bin", name);
    }

    private Shells() {}
}
