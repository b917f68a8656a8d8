package t3.utils.mongoshell;

/**
 * The MongoDB shells the program can bundle.
 */
public enum ShellVersion {
    /** mongosh, the current shell. */
    VSH("mongosh"),
    /** The legacy mongo shell of MongoDB 5.0. */
    V50("mongo");

    /**
     * This is the base name; Shells appends ".exe" on Windows and uses the lower-cased constant
     * name as the folder.
     */
    private final String executable;

    ShellVersion(String executable) {
        this.executable = executable;
    }

    public String getExecutable() {
        return executable;
    }
}
