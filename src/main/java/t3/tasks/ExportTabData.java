package t3.tasks;

import java.util.UUID;

import app.utils.connman.Connection;
import t3.tasks.core.TaskType;

/**
 * Tab data of an export tab: the collection exported first (none when the tab opens empty). The
 * open connection itself is not saved with a task; it is found again by its id.
 */
public class ExportTabData extends TabData
{
	private transient Connection connection;
	private UUID connectionId;
	private String database;
	private String collection;

	public ExportTabData(String name)
	{
		super(TaskType.EXPORT, name);
	}

	/**
	 * An export of the given collection.
	 */
	public ExportTabData(String name, Connection connection, String database, String collection)
	{
		this(name);
		setConnection(connection);
		this.database = database;
		this.collection = collection;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
		this.connectionId = connection == null ? null : connection.getId();
	}

	public UUID getConnectionId()
	{
		return connectionId;
	}

	public String getDatabase()
	{
		return database;
	}

	public String getCollection()
	{
		return collection;
	}
}
