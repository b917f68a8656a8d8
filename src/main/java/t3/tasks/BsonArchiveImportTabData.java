package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a BSON archive import tab.
 */
public class BsonArchiveImportTabData extends TabData
{
	private final ImportTarget importTarget;

	public BsonArchiveImportTabData(String name, Object targetNode)
	{
		super(TaskType.BSON_ARCHIVE_IMPORT, name);
		// A null target node gives an import target shown as not chosen.
		this.importTarget = new ImportTarget(targetNode);
	}

	public ImportTarget getImportTarget()
	{
		return importTarget;
	}
}
