package t3.utils.connman;

/**
 * Whether a connection is opened for reading only.
 */
public enum ReadOnlyMode {
    READ_ONLY, READ_WRITE;

    /**
     * True gives READ_ONLY, false gives READ_WRITE.
     */
    public static ReadOnlyMode of(boolean readOnly) {
        return readOnly ? READ_ONLY : READ_WRITE;
    }
}
