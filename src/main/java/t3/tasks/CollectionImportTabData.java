/*
 * Wraps the collection import's target node once, when the tab data is built; the target cannot be
 * replaced afterwards.
 */
package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a collection import tab.
 */
public class CollectionImportTabData extends TabData
{
	private final ImportTarget importTarget;

	public CollectionImportTabData(String name, Object targetNode)
	{
		super(TaskType.COLLECTION_IMPORT, name);
		this.importTarget = new ImportTarget(targetNode);
	}

	public ImportTarget getImportTarget()
	{
		return importTarget;
	}
}
