package app.utils.connman;

/**
 * Receives the messages and errors of a long-running operation.
 */
public interface OperationLog {

    String getLog();

    void logMessage(String message);

    /**
     * @param showOnPanel whether the error should be shown where the progress is shown
     * @param deletePartialFile whether a partly written output file should be removed
     */
    void logError(String message, boolean showOnPanel, Throwable maybeException, boolean deletePartialFile);

    void finish();
}
