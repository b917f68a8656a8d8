/*
 * A source that stores only a saved connection's id plus optional database and collection names.
 * The connection is looked up in the ConnectionManager each time its name or validity is asked.
 * toMap writes "connectionId", "database" and "collection" entries, plus a "type" entry, and
 * fromMap reads the first three back.
 */
package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;

/**
 * A source on a saved MongoDB connection: the whole server, one database or one collection.
 */
public class CollectionSource implements ConnectionSource
{
	private final UUID connectionId;
	private final String database;
	private final String collection;

	public CollectionSource(UUID connectionId, String database, String collection)
	{
		this.connectionId = connectionId;
		this.database = database;
		this.collection = collection;
	}

	static CollectionSource fromMap(Map<String, Object> map)
	{
		// A missing "connectionId" entry makes UUID.fromString throw, so a map without one cannot
		// be rebuilt.
		return new CollectionSource(UUID.fromString((String) map.get("connectionId")), (String) map.get("database"),
			(String) map.get("collection"));
	}

	@Override
	public UUID getId()
	{
		return connectionId;
	}

	private MongoConnection saved()
	{
		ConnectionNode node = ConnectionManager.getInstance().getConnection(connectionId);
		// A node that is missing, or is not a MongoDB connection, gives null. That makes the
		// source invalid and its name the not-found note.
		return node instanceof MongoConnection ? (MongoConnection) node : null;
	}

	/**
	 * The saved connection's name, or a note when it was deleted.
	 */
	@Override
	public String getSourceName()
	{
		MongoConnection saved = saved();
		return saved == null ? "<Connection not found>" : saved.getName();
	}

	@Override
	public String databaseName()
	{
		return database;
	}

	@Override
	public String collectionName()
	{
		return collection;
	}

	@Override
	public String getDatabaseColor()
	{
		return null;
	}

	@Override
	public String getCollectionColor()
	{
		return null;
	}

	@Override
	public StyledString getStyledText()
	{
		StyledString text = new StyledString(getSourceName());
		// The collection is shown only under a database, so a null database hides it as well.
		// Example: "name > shop > users".
		if (database != null)
		{
			text.append(" > ").append(database);
			if (collection != null)
			{
				text.append(" > ").append(collection);
			}
		}
		return text;
	}

	/**
	 * Valid while its saved connection exists.
	 */
	@Override
	public boolean isValid()
	{
		return saved() != null;
	}

	@Override
	public Map<String, Object> toMap()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("type", SourceType.COLLECTION.name());
		// connectionId must be non-null here, or toString throws.
		map.put("connectionId", connectionId.toString());
		map.put("database", database);
		map.put("collection", collection);
		return map;
	}
}
