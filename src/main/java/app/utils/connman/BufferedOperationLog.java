/*
 * Collects an operation's messages in a StringBuffer, one line each, with errors prefixed "ERROR:
 * " and also sent to the warning log. getLog returns the text so far, and finish writes all of it
 * to the debug log.
 */
package app.utils.connman;

import org.pmw.tinylog.Logger;

/**
 * Keeps the messages of an operation as text, one line each.
 */
public class BufferedOperationLog implements OperationLog {

    private final StringBuffer text = new StringBuffer();

    @Override
    public String getLog() {
        return text.toString();
    }

    @Override
    public void logMessage(String message) {
        text.append(message).append(System.lineSeparator());
    }

    @Override
    public void logError(String message, boolean showOnPanel, Throwable maybeException, boolean deletePartialFile) {
        text.append("ERROR: ").append(message);
        // A message "Copy failed" with an exception whose message is "timeout" gives "ERROR: Copy
        // failed (timeout)".
        if (maybeException != null) {
            text.append(" (").append(maybeException.getMessage()).append(')');
        }
        text.append(System.lineSeparator());
        Logger.warn(maybeException, message);
    }

    @Override
    public void finish() {
        Logger.debug("Operation finished:\n{0}", text);
    }
}
