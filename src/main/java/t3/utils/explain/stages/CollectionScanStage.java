/*
 * Turns a collection-scan plan entry into display nodes. The constructor reads the direction and
 * docsExamined, then multiplies the count by the collection's average object size to estimate
 * bytes read. buildStages yields one CollectionScanNode, which FilterableStage prefixes with a
 * FilterNode when the entry carries a filter.
 */
package t3.utils.explain.stages;

import com.google.common.collect.Lists;

import java.util.List;

import org.bson.Document;

import t3.utils.DocumentUtils;

public class CollectionScanStage extends FilterableStage implements StatisticsProvider {

	private final String displayName;
	private final String direction;
	private final long docsExamined;
	private final long estimatedSize;

	public CollectionScanStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		this.displayName = context.getSourceName();
		direction = getExecStage().getString("direction");
		// -1 is the fallback count, and estimateCollectionSize turns any count of zero or less
		// into -1, so the estimate is unknown too.
		docsExamined = ((Number) DocumentUtils.getByPath(getExecStage(), List.of("docsExamined"), Number.class, Integer.valueOf(-1))).longValue();
		estimatedSize = estimateCollectionSize(context.getDatabaseName(), context.getCollectionName(), docsExamined);
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isForward() {
		// A plan entry without a direction is treated as a forward scan.
		return direction == null || direction.equals("forward");
	}

	@Override
	public long getDocsExamined() {
		return docsExamined;
	}

	public long getEstimatedSize() {
		return estimatedSize;
	}

	@Override
	protected List buildStages() {
		return Lists.newArrayList(new t3.utils.explain.stages.nodes.CollectionScanNode(this));
	}
}
