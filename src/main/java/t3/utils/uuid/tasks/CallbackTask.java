package t3.utils.uuid.tasks;

/**
 * UI-thread step run by a {@link TaskExecutor} after its {@link BackgroundTask}, whether or not
 * that task failed.
 */
public abstract class CallbackTask implements Runnable
{
	/**
	 * The exception of the background step, or null when it succeeded.
	 */
	protected Exception failure;

	public boolean hasFailed()
	{
		return failure != null;
	}

	public Exception getError()
	{
		return failure;
	}

	/**
	 * Package-private, so only code in this package sets it. TaskExecutor sets it before queuing
	 * the callback.
	 */
	void setError(Exception error)
	{
		this.failure = error;
	}
}
