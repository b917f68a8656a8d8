package t3.tasks;

import java.nio.file.Path;
import java.util.List;

import t3.tasks.core.TaskType;

/**
 * Tab data of a BSON folder import tab.
 */
public class BsonFolderImportTabData extends TabData
{
	private final ImportTarget importTarget;
	private final List<Path> folderEntries;

	public BsonFolderImportTabData(String name, Object targetNode, List<Path> folderEntries)
	{
		super(TaskType.BSON_FOLDER_IMPORT, name);
		this.importTarget = new ImportTarget(targetNode);
		// The list is kept as given, not copied here, so the caller's later changes show through.
		this.folderEntries = folderEntries;
	}

	public ImportTarget getImportTarget()
	{
		return importTarget;
	}

	/**
	 * The BSON files of the chosen folder.
	 */
	public List<Path> getFolderEntries()
	{
		return folderEntries;
	}
}
