package t3.utils.export.source;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.Connection;

/**
 * A collection, or the documents a query selects in it, on an open connection.
 */
public class QuerySource implements ConnectionSource
{
	private final Connection connection;
	private final String database;
	private final String collection;
	private final Document query;
	private final boolean fromResultView;

	public QuerySource(Connection connection, String database, String collection)
	{
		this(connection, database, collection, new Document(), false);
	}

	public QuerySource(Connection connection, String database, String collection, Document query, boolean fromResultView)
	{
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
		this.fromResultView = fromResultView;
	}

	private MongoCollection<Document> mongoCollection()
	{
		return connection.getDatabase(database).getCollection(collection);
	}

	/**
	 * The selected documents, sorted by the field when one is given, at most limit of them (0 for
	 * all).
	 */
	public FindIterable<Document> find(String sortField, int limit)
	{
		FindIterable<Document> found = mongoCollection().find(query).limit(limit);
		return sortField == null ? found : found.sort(new Document(sortField, 1));
	}

	public long count()
	{
		return mongoCollection().countDocuments(query);
	}

	public Document getQuery()
	{
		return query;
	}

	@Override
	public UUID getId()
	{
		return connection.getId();
	}

	@Override
	public String getSourceName()
	{
		return connection.getDisplayName();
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
		StyledString text = new StyledString(getSourceName()).append(" > ").append(database).append(" > ").append(collection);
		return query.isEmpty() ? text : text.append(" " + query.toJson(), StyledString.DECORATIONS_STYLER);
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public boolean isFromResultView()
	{
		return fromResultView;
	}

	@Override
	public Map<String, Object> toMap()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("type", "COLLECTION");
		map.put("connectionId", getId().toString());
		map.put("database", database);
		map.put("collection", collection);
		return map;
	}
}
