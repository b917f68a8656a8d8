/*
 * A CompositeStage over the given parameters whose only child is a single TextMatchNode built from
 * this stage.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class TextMatchStage extends t3.utils.explain.CompositeStage {
	public TextMatchStage(t3.utils.explain.ExplainContext context, Document parameters) {
		super(context, parameters);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.TextMatchNode(this));
	}
}
