/*
 * Stores the plan entry through BaseStage and produces one ExplainNode child without reading any
 * fields.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class ExplainStage extends t3.utils.explain.BaseStage {
	public ExplainStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.ExplainNode(this));
	}
}
