package t3.utils.export.source;

import java.util.Objects;
import java.util.UUID;

import app.utils.connman.Connection;
import t3.eldanex.gui.scan.ScanContext;
import t3.utils.schema.scan.context.SchemaScanTarget;

/** A collection of a database of a saved connection, as the AI helper's sources hold it. */
public class CollectionRef extends CollectionSource {

	public CollectionRef(UUID connectionId, String databaseName, String collectionName) {
		super(connectionId, databaseName, collectionName);
	}

	/** A collection by its names only, for callers that hold the connection themselves. */
	public static CollectionRef of(String databaseName, String collectionName) {
		// No connection id, so getId is null and equality rests on the names alone.
		return new CollectionRef(null, databaseName, collectionName);
	}

	/** The saved connection's name, as the source label shows the server. */
	public String getServerName() {
		// Same as getSourceName, which gives "<Connection not found>" when no saved Mongo
		// connection matches the id.
		return getSourceName();
	}

	/** What a schema scan of this collection over the open connection needs. */
	public SchemaScanTarget createContext(Connection connection, ScanContext scanContext) {
		// The sample size comes from the scan context, not from the unit's scan settings.
		return new SchemaScanTarget(connection, databaseName(), collectionName(), scanContext.getSampleSize());
	}

	@Override
	public boolean equals(Object o) {
		// Equal by connection id, database and collection. A plain CollectionSource with the same
		// values is never equal to it.
		return o instanceof CollectionRef r && Objects.equals(getId(), r.getId())
				&& Objects.equals(databaseName(), r.databaseName()) && Objects.equals(collectionName(), r.collectionName());
	}

	@Override
	public int hashCode() {
		// Hashes the same three values equals compares.
		return Objects.hash(getId(), databaseName(), collectionName());
	}
}
