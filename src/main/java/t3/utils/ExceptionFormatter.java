package t3.utils;

/**
 * Text for error messages that carry an exception.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    /**
     * The message followed by the details of the error and its causes, one per line, e.g.
     * "Couldn't read file\n\nDetails:\nIOException: disk full".
     */
    public static String format(String message, Throwable error) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        if (error == null) {
            return text.toString();
        }
        // A blank line only between a non-empty message and the details.
        if (text.length() > 0) {
            text.append("\n\n");
        }
        text.append("Details:");
        // Stops when a cause is its own cause, so such a chain ends.
        for (Throwable cause = error; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            text.append('\n').append(cause.getClass().getSimpleName());
            if (cause.getMessage() != null) {
                text.append(": ").append(cause.getMessage());
            }
        }
        return text.toString();
    }
}
