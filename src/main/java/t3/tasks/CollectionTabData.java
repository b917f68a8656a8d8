package t3.tasks;

import java.util.UUID;

import app.utils.connman.Connection;
import t3.tasks.core.TaskType;

/**
 * Tab data of a task on a collection of a connection (none when the tab opens empty). The open
 * connection itself is not saved with a task; it is found again by its id.
 */
public abstract class CollectionTabData extends TabData
{
	/**
	 * Not saved with the task; after loading it is null until found again by connectionId.
	 */
	private transient Connection connection;
	private UUID connectionId;
	private String database;
	private String collection;

	protected CollectionTabData(TaskType type, String name)
	{
		super(type, name);
	}

	/**
	 * Goes through setConnection so the id always matches the given connection.
	 */
	protected CollectionTabData(TaskType type, String name, Connection connection, String database, String collection)
	{
		this(type, name);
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
		// A null connection also clears the id.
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

	public void setCollection(String collection)
	{
		this.collection = collection;
	}
}
