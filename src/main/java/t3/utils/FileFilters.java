package t3.utils;

/**
 * The file filters of the diagnostic report's save dialog: text files, then all files.
 */
public final class FileFilters {

    /**
     * Kept parallel to NAMES: the name at each index labels the pattern at the same index.
     */
    public static final String[] EXTENSIONS = { "*.txt", "*.*" };
    public static final String[] NAMES = { "Text files", "All files" };

    private FileFilters() {}
}
