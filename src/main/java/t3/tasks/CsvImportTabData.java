/*
 * Keeps the CSV import target fixed for the tab's lifetime; a null node is wrapped as well and
 * prints as "not chosen".
 */
package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a CSV import tab.
 */
public class CsvImportTabData extends TabData
{
	private final ImportTarget csvImportTarget;

	public CsvImportTabData(String name, Object targetNode)
	{
		super(TaskType.CSV_IMPORT, name);
		this.csvImportTarget = new ImportTarget(targetNode);
	}

	public ImportTarget getCsvImportTarget()
	{
		return csvImportTarget;
	}
}
