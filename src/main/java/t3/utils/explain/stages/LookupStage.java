/*
 * A CompositeStage over the plan entry that renders itself as a single LookupNode child.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class LookupStage extends t3.utils.explain.CompositeStage {
	public LookupStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.LookupNode(this));
	}
}
