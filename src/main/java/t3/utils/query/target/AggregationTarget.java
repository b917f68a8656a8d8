package t3.utils.query.target;

import app.utils.connman.Connection;

/** An aggregation pipeline on a collection, as the JSON text of its stage array. */
public class AggregationTarget extends QueryTarget {

	private final String pipeline;

	public AggregationTarget(Connection connection, String databaseName, String collectionName, String pipeline) {
		super(connection, databaseName, collectionName);
		// The pipeline text is kept exactly as given and is not parsed or checked here.
		this.pipeline = pipeline;
	}

	public String getPipeline() {
		return pipeline;
	}
}
