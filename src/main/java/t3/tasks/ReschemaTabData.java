package t3.tasks;

import java.util.UUID;

import app.utils.connman.Connection;
import t3.eldanex.gui.reschema.MergeSpec;
import t3.tasks.core.TaskType;

/**
 * Tab data of a reschema tab: the source collection on its connection, the source filter, the
 * merge and the collection the merged documents are written to. The open connection itself is
 * not saved with a task; it is found again by its id.
 */
public class ReschemaTabData extends TabData
{
	private transient Connection connection;
	private UUID connectionId;
	private String database;
	private String collection;
	private String targetCollection;
	private String sourceFilter = "";
	private MergeSpec mergeSpec = new MergeSpec();

	public ReschemaTabData(String name)
	{
		super(TaskType.RESCHEMA, name);
	}

	/**
	 * A reschema of the given collection (written back into itself unless the target is changed).
	 */
	public ReschemaTabData(String name, Connection connection, String database, String collection)
	{
		this(name);
		setConnection(connection);
		this.database = database;
		this.collection = collection;
		this.targetCollection = collection;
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

	public void setCollection(String collection)
	{
		this.collection = collection;
	}

	public String getTargetCollection()
	{
		return targetCollection;
	}

	public void setTargetCollection(String targetCollection)
	{
		this.targetCollection = targetCollection;
	}

	public String getSourceFilter()
	{
		return sourceFilter == null ? "" : sourceFilter;
	}

	public void setSourceFilter(String sourceFilter)
	{
		this.sourceFilter = sourceFilter;
	}

	public MergeSpec getMergeSpec()
	{
		return mergeSpec;
	}

	/**
	 * The copy has a merge of its own, so the tab's edits do not change the caller's merge.
	 */
	@Override
	public TabData copy()
	{
		ReschemaTabData copy = (ReschemaTabData) super.copy();
		copy.mergeSpec = mergeSpec.copy();
		return copy;
	}
}
