package t3.eldanex.mongodb.app;

import org.pmw.tinylog.Logger;

/** Runs a task at once on the calling thread; a failure is logged and does not go further. */
public final class MongoTasks {

    private MongoTasks() {
    }

    public static void run(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            Logger.error(e, "Task failed");
        }
    }
}
