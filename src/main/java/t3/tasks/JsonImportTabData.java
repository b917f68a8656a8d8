/*
 * Holds a JSON import tab's target; shallow copies made by TabData.copy share this ImportTarget
 * instance.
 */
package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a JSON import tab.
 */
public class JsonImportTabData extends TabData
{
	private final ImportTarget importTarget;

	public JsonImportTabData(String name, Object targetNode)
	{
		super(TaskType.JSON_IMPORT, name);
		this.importTarget = new ImportTarget(targetNode);
	}

	public ImportTarget getImportTarget()
	{
		return importTarget;
	}
}
