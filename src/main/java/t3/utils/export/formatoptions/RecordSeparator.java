package t3.utils.export.formatoptions;

/**
 * The line endings CSV records are separated by.
 */
public enum RecordSeparator {
    /**
     * CsvChanges chooses "\n" or "\r\n" from CsvOptions.unixLineEndings, not from this enum.
     */
    UNIX_LF("Unix (LF)"),
    WINDOWS_LF("Windows (CR LF)");

    private final String description;

    RecordSeparator(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
