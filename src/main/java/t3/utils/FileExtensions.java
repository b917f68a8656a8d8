package t3.utils;

/**
 * File filters of the file dialogs: the patterns and their names.
 */
public enum FileExtensions {
    ALL_FILES("*.*", "All files"),
    JS_FILES("*.js", "JavaScript files"),
    URI_FILES("*.txt;*.uri", "Connection URI files");

    /**
     * Semicolons separate the patterns of one filter, as in URI_FILES.
     */
    public final String pattern;
    public final String name;

    FileExtensions(String pattern, String name) {
        this.pattern = pattern;
        this.name = name;
    }
}
