/*
 * Carries the inputs of one schema scan: the connection, the database and collection to read, and
 * how many documents to sample. Every field is fixed when the object is built.
 */
package t3.utils.schema.scan.context;

import app.utils.connman.Connection;

/** One collection to scan for its schema, and how many of its documents to read. */
public class SchemaScanTarget {

	private final Connection connection;
	private final String databaseName;
	private final String collectionName;
	/**
	 * Stored as given, with no range check on zero or negative values.
	 */
	private final int sampleSize;

	public SchemaScanTarget(Connection connection, String databaseName, String collectionName, int sampleSize) {
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.sampleSize = sampleSize;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public int getSampleSize() {
		return sampleSize;
	}
}
