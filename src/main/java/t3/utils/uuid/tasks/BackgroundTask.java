package t3.utils.uuid.tasks;

/**
 * Work run off the UI thread by a {@link TaskExecutor}; an exception thrown by
 * {@link #perform()} becomes the error of the task's {@link CallbackTask}.
 */
public abstract class BackgroundTask
{
	/**
	 * Called once per submit, on a worker thread.
	 */
	public abstract void perform() throws Exception;
}
