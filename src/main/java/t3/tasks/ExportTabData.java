package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of an export tab.
 */
public class ExportTabData extends TabData
{
	public ExportTabData(String name)
	{
		super(TaskType.EXPORT, name);
	}
}
