package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a reschema tab.
 */
public class ReschemaTabData extends TabData
{
	public ReschemaTabData(String name)
	{
		super(TaskType.RESCHEMA, name);
	}
}
