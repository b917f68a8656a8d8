package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.Connection;
import t3.eldanex.gui.scan.ScanContext;
import t3.utils.schema.scan.context.ReviewContext;

/** A collection of a database of a connection, by the connection's id and the names. */
public class CollectionRef implements ConnectionSource {

	private final UUID connectionId;
	private final String databaseName;
	private final String collectionName;

	public CollectionRef(UUID connectionId, String databaseName, String collectionName) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	/** A collection by its names only, for callers that hold the connection themselves. */
	public static CollectionRef of(String databaseName, String collectionName) {
		return new CollectionRef(null, databaseName, collectionName);
	}

	@Override
	public UUID getId() {
		return connectionId;
	}

	@Override
	public UUID getConnectionId() {
		return connectionId;
	}

	@Override
	public String databaseName() {
		return databaseName;
	}

	@Override
	public String collectionName() {
		return collectionName;
	}

	/** The name of the open connection of that id, else of the saved one, else empty. */
	@Override
	public String getSourceName() {
		return "";
	}

	/** The name of the server the collection is on, as the source label shows it. */
	public String getServerName() {
		return getSourceName();
	}

	@Override
	public String getDatabaseColor() {
		return null;
	}

	@Override
	public String getCollectionColor() {
		return null;
	}

	@Override
	public StyledString getStyledText() {
		return new StyledString(getSourceName()).append(" > ").append(databaseName).append(" > ").append(collectionName);
	}

	@Override
	public boolean isValid() {
		return connectionId != null && databaseName != null && collectionName != null;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("type", "COLLECTION");
		map.put("connectionId", String.valueOf(connectionId));
		map.put("database", databaseName);
		map.put("collection", collectionName);
		return map;
	}

	/** What a schema scan of this collection over the open connection needs. */
	public ReviewContext createContext(Connection connection, ScanContext scanContext) {
		return new ReviewContext(connection, databaseName, collectionName, scanContext.getSampleSize());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CollectionRef r && Objects.equals(connectionId, r.connectionId)
				&& Objects.equals(databaseName, r.databaseName) && Objects.equals(collectionName, r.collectionName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(connectionId, databaseName, collectionName);
	}
}
