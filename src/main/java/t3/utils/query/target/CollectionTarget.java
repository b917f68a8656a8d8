package t3.utils.query.target;

import app.utils.connman.Connection;

/**
 * A find query as typed in a collection tab: filter, projection and sort as JSON text (blank for
 * none), skip and limit (0 for none).
 */
public class CollectionTarget extends QueryTarget {

	private final String filter;
	private final String projection;
	private final String sort;
	private final int skip;
	private final int limit;

	/**
	 * Values are stored exactly as given, with no trimming or range checks, so a negative skip or
	 * limit passes through unchanged.
	 */
	public CollectionTarget(Connection connection, String databaseName, String collectionName, String filter,
			String projection, String sort, int skip, int limit) {
		super(connection, databaseName, collectionName);
		this.filter = filter;
		this.projection = projection;
		this.sort = sort;
		this.skip = skip;
		this.limit = limit;
	}

	public String getFilter() {
		return filter;
	}

	public String getProjection() {
		return projection;
	}

	public String getSort() {
		return sort;
	}

	public int getSkip() {
		return skip;
	}

	public int getLimit() {
		return limit;
	}
}
