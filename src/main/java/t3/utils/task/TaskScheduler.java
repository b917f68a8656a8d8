package t3.utils.task;

import java.time.ZonedDateTime;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.utils.NamedThread;
import t3.utils.task.model.TaskDefinition;
import t3.utils.widgets.WidgetUtils;

/**
 * Runs the saved tasks when their schedule says: every 30 seconds the due tasks are handed to the
 * runner on the UI thread (which opens them as their tab does) and their run time is recorded.
 */
public class TaskScheduler {

    private final TaskStore store;
    private final Consumer<TaskDefinition> runner;
    private ScheduledExecutorService timer;

    public TaskScheduler(TaskStore store, Consumer<TaskDefinition> runner) {
        this.store = store;
        this.runner = runner;
    }

    public synchronized void start() {
        if (timer == null) {
            // Calling start again while running does nothing; after stop, start builds a new
            // timer.
            timer = Executors.newSingleThreadScheduledExecutor(r -> new NamedThread(r, "TaskScheduler"));
            // The first check is 30 s after start. Fixed delay means a slow run pushes the next
            // one back, and an exception escaping runDue stops all later checks.
            timer.scheduleWithFixedDelay(() -> runDue(ZonedDateTime.now()), 30, 30, TimeUnit.SECONDS);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            // Interrupts a check in progress; runners already queued on the UI thread still run.
            timer.shutdownNow();
            timer = null;
        }
    }

    /** Runs the tasks due at the moment; returns how many ran. */
    public int runDue(ZonedDateTime now) {
        int count = 0;
        for (TaskDefinition task : store.getTasks()) {
            if (task.isDue(now)) {
                // The run is recorded and saved before the runner is queued, so it counts as run
                // even if the runner then fails. Each save rewrites the file and notifies
                // listeners on this thread.
                task.setLastRun(now);
                store.save(task);
                count++;
                Logger.info("Running the scheduled task " + task.getName());
                WidgetUtils.runOnUiThread(() -> runner.accept(task));
            }
        }
        return count;
    }
}
