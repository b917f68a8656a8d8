package t3.utils.export.source;

import java.util.Objects;
import java.util.UUID;

import app.utils.connman.Connection;
import t3.eldanex.gui.scan.ScanContext;
import t3.utils.schema.scan.context.ReviewContext;

/** A collection of a database of a connection, by the connection's id and the names. */
public class CollectionRef {

	private final UUID connectionId;
	private final String databaseName;
	private final String collectionName;

	public CollectionRef(UUID connectionId, String databaseName, String collectionName) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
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
