/*
 * A CompositeStage over the plan entry whose only child is one ShardMergeNode built from this
 * stage.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class ShardMergeStage extends t3.utils.explain.CompositeStage {
	public ShardMergeStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.ShardMergeNode(this));
	}
}
