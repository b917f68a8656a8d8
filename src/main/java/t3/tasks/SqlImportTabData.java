/*
 * Holds a SQL import tab's target node, wrapped in an ImportTarget that never changes after
 * construction.
 */
package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a SQL import tab.
 */
public class SqlImportTabData extends TabData
{
	private final ImportTarget importTarget;

	public SqlImportTabData(String name, Object targetNode)
	{
		super(TaskType.SQL_IMPORT, name);
		this.importTarget = new ImportTarget(targetNode);
	}

	public ImportTarget getImportTarget()
	{
		return importTarget;
	}
}
