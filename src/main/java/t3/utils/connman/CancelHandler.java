package t3.utils.connman;

/**
 * Run when the user cancels a connect.
 */
@FunctionalInterface
public interface CancelHandler {
    /**
     * Called before the progress dialog closes after a Cancel press.
     */
    void cancel();
}
