/*
 * Wraps a plan entry via BaseStage and returns one SortNode child built from this stage, nothing
 * else.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

import t3.utils.explain.stages.nodes.SortNode;

public class SortStage extends t3.utils.explain.BaseStage {
	public SortStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new SortNode(this));
	}
}
