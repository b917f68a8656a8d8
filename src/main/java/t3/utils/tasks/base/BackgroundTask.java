package t3.utils.tasks.base;

import org.pmw.tinylog.Logger;

import t3.utils.NamedThread;

/**
 * Work run off the UI thread.
 */
public abstract class BackgroundTask {

    public abstract void execute();

    /**
     * Runs the task in a thread of the given name; a failure is logged.
     */
    public Thread start(String name) {
        Thread thread = new NamedThread(() -> {
            try {
                execute();
            } catch (RuntimeException e) {
                Logger.error(e, "{} failed", name);
            }
        }, name);
        thread.start();
        return thread;
    }
}
