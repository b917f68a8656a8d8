/*
 * Turns a document-fetch plan entry into a DocumentFetchNode, with a FilterNode placed first when
 * filtered. The constructor reads docsExamined and estimates bytes fetched from collection
 * statistics. For example, 200 documents at an average object size of 512 give 102400.
 */
package t3.utils.explain.stages;

import com.google.common.collect.Lists;

import java.util.List;

import org.bson.Document;

import t3.utils.DocumentUtils;

public class DocumentFetchStage extends FilterableStage implements StatisticsProvider {

	private final String displayName;
	private final long docsExamined;
	private final long estimatedSize;

	public DocumentFetchStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		this.displayName = context.getSourceName();
		// With the -1 fallback, or a count of 0, estimateCollectionSize returns -1 and skips
		// loading statistics.
		this.docsExamined = ((Number) DocumentUtils.getByPath(getExecStage(), List.of("docsExamined"), Number.class, Integer.valueOf(-1))).longValue();
		this.estimatedSize = estimateCollectionSize(context.getDatabaseName(), context.getCollectionName(), docsExamined);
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
	protected List buildStages() {
		return Lists.newArrayList(new t3.utils.explain.stages.nodes.DocumentFetchNode(this));
	}

}
