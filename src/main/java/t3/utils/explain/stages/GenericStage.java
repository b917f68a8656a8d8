/*
 * Wraps stage parameters via BaseStage and renders them as one GenericStageNode child, with no
 * parsing of their own.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class GenericStage extends t3.utils.explain.BaseStage {
	public GenericStage(t3.utils.explain.ExplainContext context, Document parameters) {
		super(context, parameters);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.GenericStageNode(this));
	}
}
