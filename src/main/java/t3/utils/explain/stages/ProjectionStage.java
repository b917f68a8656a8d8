/*
 * Wraps a plan entry via BaseStage and yields exactly one ProjectionNode child, with no fields
 * read in this class.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class ProjectionStage extends t3.utils.explain.BaseStage {
	public ProjectionStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.ProjectionNode(this));
	}
}
