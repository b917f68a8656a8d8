/*
 * Wraps a plan entry via BaseStage and yields a single DeleteNode child, reading nothing itself.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class DeleteStage extends t3.utils.explain.BaseStage {

	public DeleteStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.DeleteNode(this));
	}
}
