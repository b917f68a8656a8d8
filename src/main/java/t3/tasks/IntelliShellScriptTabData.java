package t3.tasks;

import t3.eldanex.gui.model.ScriptJob;
import t3.tasks.core.TaskType;

/**
 * Tab data of an IntelliShell script tab: where its job comes from and the job itself.
 */
public class IntelliShellScriptTabData extends TabData
{
	private final ScriptSource scriptSource;
	/**
	 * Not final so duplicate can give the copy its own job.
	 */
	private ScriptJob job;

	public IntelliShellScriptTabData(String name, ScriptSource scriptSource)
	{
		super(TaskType.INTELLISHELL_SCRIPT, name);
		this.scriptSource = scriptSource;
		// The job is made once here; the source must not be null.
		this.job = scriptSource.createJob();
	}

	public ScriptSource getScriptSource()
	{
		return scriptSource;
	}

	public ScriptJob getJob()
	{
		return job;
	}

	/**
	 * A copy with the same id whose job is a deep copy of this one's.
	 */
	public IntelliShellScriptTabData duplicate()
	{
		// The shallow clone shares the script source and, until replaced below, the job.
		IntelliShellScriptTabData copy = (IntelliShellScriptTabData) copy();
		copy.job = job.copy();
		return copy;
	}

	/**
	 * Makes the job of a script tab (from a saved script, or a new empty one).
	 */
	public interface ScriptSource
	{
		ScriptJob createJob();
	}
}
