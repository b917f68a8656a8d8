package t3.utils.uuid.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.operations.OperationsModel;

/**
 * Runs background tasks on worker threads and their callbacks on the UI thread of a display.
 */
public class TaskExecutor
{
	private final Display display;
	/**
	 * Daemon threads, so a running task does not keep the JVM from exiting. Threads are created as
	 * needed.
	 */
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "Background task");
		thread.setDaemon(true);
		return thread;
	});

	public TaskExecutor(Display display)
	{
		this.display = display;
	}

	/**
	 * Runs the task on a worker thread; then, on the UI thread, the callback (which may be null)
	 * with the task's error, if any. A callback is dropped when the display is gone.
	 */
	public Future<?> submit(BackgroundTask task, CallbackTask callback)
	{
		// Started on the submitting thread, so the operation is listed before the task begins.
		OperationsModel.Operation operation = OperationsModel.INSTANCE.start(operationName(task));
		return workers.submit(() -> {
			Exception error = null;
			try
			{
				task.perform();
			}
			catch (Exception e)
			{
				Logger.error(e, "Background task {} failed", task.getClass().getSimpleName());
				error = e;
			}
			// Finished whether or not the task failed, and before the callback is queued.
			OperationsModel.INSTANCE.finish(operation, error);
			if (callback != null)
			{
				// Written on the worker thread. The UI thread reads it after asyncExec.
				callback.setError(error);
				if (!display.isDisposed())
				{
					// Queued and not waited for, so the worker is free before the callback runs.
					display.asyncExec(callback);
				}
			}
		});
	}

	/** The task's name for the operations list: "DropDatabasesTask" gives "Drop databases". */
	static String operationName(BackgroundTask task)
	{
		// "ExportCsvTask" gives "Export csv". An anonymous class or a class named just "Task"
		// leaves an empty name, hence the fallback.
		String name = task.getClass().getSimpleName().replaceAll("Task$", "").replaceAll("([a-z])([A-Z])", "$1 $2");
		return name.isEmpty() ? "Background task" : name.charAt(0) + name.substring(1).toLowerCase();
	}

	public void shutdown()
	{
		// Interrupts tasks that are running, and tasks still queued never start.
		workers.shutdownNow();
	}
}
