/*
 * Passes the plan entry to BaseStage and renders it as a single UnwindNode child.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class UnwindStage extends t3.utils.explain.BaseStage {
	public UnwindStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.UnwindNode(this));
	}
}
