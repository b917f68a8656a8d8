/*
 * Passes the plan entry to BaseStage and returns a single GroupNode as its only child.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class GroupStage extends t3.utils.explain.BaseStage {

	public GroupStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.GroupNode(this));
	}

}
