/*
 * Turns an index scan plan entry into an IndexScanNode, with a FilterNode placed first when
 * filtered. The constructor builds a "source.index" display name, reads the direction and
 * keysExamined, and estimates the index bytes touched from the collection statistics.
 */
package t3.utils.explain.stages;

import com.google.common.collect.Lists;

import java.util.List;

import org.bson.Document;

import t3.utils.DocumentUtils;

public class IndexScanStage extends FilterableStage implements StatisticsProvider {

	private final String displayName;
	private final String direction;
	private final long keysExamined;
	private final long estimatedIndexSize;

	public IndexScanStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		String indexName = getExecStage().getString("indexName");
		this.displayName = String.format("%s.%s", context.getSourceName(), indexName);
		this.direction = getExecStage().getString("direction");
		this.keysExamined = ((Number) DocumentUtils.getByPath(getExecStage(), List.of("keysExamined"), Number.class, Long.valueOf(-1L))).longValue();
		// The estimate is keysExamined times the integer result of indexSize divided by count. For
		// example, an index of 40960 bytes over 1000 documents gives 40 per key, so 50 keys give
		// 2000. A count of 0 is treated as 1.
		estimatedIndexSize = estimateIndexSize(context.getDatabaseName(), context.getCollectionName(), indexName, keysExamined);
	}

	public boolean isForward() {
		// A plan entry without a direction is treated as a forward scan.
		return direction == null || direction.equals("forward");
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public long getKeysExamined() {
		return keysExamined;
	}

	public long getEstimatedIndexSize() {
		return estimatedIndexSize;
	}

	@Override
	protected List buildStages() {
		return Lists.newArrayList(new t3.utils.explain.stages.nodes.IndexScanNode(this));
	}
}
