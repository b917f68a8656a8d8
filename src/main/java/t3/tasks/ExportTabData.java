package t3.tasks;

import app.utils.connman.Connection;
import t3.tasks.core.TaskType;

/**
 * Tab data of an export tab: the collection exported first (none when the tab opens empty).
 */
public class ExportTabData extends CollectionTabData
{
	public ExportTabData(String name)
	{
		// An empty tab: connection, id, database and collection all stay null.
		super(TaskType.EXPORT, name);
	}

	/**
	 * An export of the given collection.
	 */
	public ExportTabData(String name, Connection connection, String database, String collection)
	{
		super(TaskType.EXPORT, name, connection, database, collection);
	}
}
