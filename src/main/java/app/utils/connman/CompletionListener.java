package app.utils.connman;

/**
 * Told when the operation shown by a {@link ProgressPanel} completes.
 */
@FunctionalInterface
public interface CompletionListener {

    /**
     * Called with no arguments, so it carries no result or error.
     */
    void run();
}
