package t3.utils.connman;

/**
 * Run when the connect progress dialog has closed, whatever the outcome.
 */
@FunctionalInterface
public interface CloseHandler {
    /**
     * Called once per dialog, after a cancel, a success or a failure alike.
     */
    void closed();
}
