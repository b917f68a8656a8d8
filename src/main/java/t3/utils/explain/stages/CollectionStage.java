/*
 * Renders a plan entry, named by the context's source name, as a CollectionNode, with a FilterNode
 * placed first when a filter is present.
 */
package t3.utils.explain.stages;

import com.google.common.collect.Lists;

import java.util.List;

import org.bson.Document;

public class CollectionStage extends FilterableStage {

	private final String stageName;

	public CollectionStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		this.stageName = context.getSourceName();
	}

	public String getStageName() {
		return stageName;
	}

	@Override
	protected List buildStages() {
		return Lists.newArrayList(new t3.utils.explain.stages.nodes.CollectionNode(this));
	}
}
