/*
 * Passes match parameters to BaseStage and builds one MatchNode as its only child, without reading
 * them here.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class MatchStage extends t3.utils.explain.BaseStage {
	public MatchStage(t3.utils.explain.ExplainContext context, Document parameters) {
		super(context, parameters);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.MatchNode(this));
	}
}
