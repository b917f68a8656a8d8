package t3.utils.query.target;

import app.utils.connman.Connection;

/**
 * A query on one collection of a connection, as a tab holds it: what the query code shows and
 * what another tab can be opened on.
 */
public abstract class QueryTarget {

	private final Connection connection;
	private final String databaseName;
	private final String collectionName;

	/**
	 * Every field is final and set once here; subclasses add only their own final query fields, so
	 * a target never changes.
	 */
	protected QueryTarget(Connection connection, String databaseName, String collectionName) {
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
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
}
