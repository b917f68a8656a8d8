/*
 * Turns an _id index scan plan entry into one IdIndexScanNode. The constructor reads docsExamined
 * and estimates bytes read as that count times the "_id_" index size per document, taken from
 * collection statistics. No filter node is added, because this class extends BaseStage directly.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

import t3.utils.DocumentUtils;

public class IdIndexScanStage extends t3.utils.explain.BaseStage implements StatisticsProvider {

	private final String displayName;
	private final long docsExamined;
	private final long estimatedSize;

	public IdIndexScanStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		this.displayName = context.getSourceName();
		this.docsExamined = ((Number) DocumentUtils.getByPath(getExecStage(), List.of("docsExamined"), Number.class, Integer.valueOf(-1))).longValue();
		// A count of zero or less comes back unchanged, so the -1 fallback stays -1 and a count of
		// 0 gives 0.
		estimatedSize = estimateIndexSize(context.getDatabaseName(), context.getCollectionName(), "_id_", docsExamined);
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public long getDocsExamined() {
		return docsExamined;
	}

	public long getEstimatedSize() {
		return estimatedSize;
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.IdIndexScanNode(this));
	}
}
