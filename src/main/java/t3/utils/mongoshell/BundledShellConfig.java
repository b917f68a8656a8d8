package t3.utils.mongoshell;

/**
 * A shell bundled with the program, in its "shells" folder.
 */
public class BundledShellConfig implements ShellConfig {

    private final ShellVersion version;

    BundledShellConfig(ShellVersion version) {
        this.version = version;
    }

    public ShellVersion getVersion() {
        return version;
    }

    public boolean isLegacyShell() {
        // Only V50 is the legacy mongo shell; VSH runs mongosh.
        return version == ShellVersion.V50;
    }

    @Override
    public String getPath() {
        // The path is recomputed on each call from the working directory.
        return Shells.bundledExecutable(version).toString();
    }
}
