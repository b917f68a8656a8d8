/*
 * An OrderingStage over the plan entry that renders itself as a single SortByNode child.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class SortByStage extends t3.utils.explain.OrderingStage {

	public SortByStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.SortByNode(this));
	}
}
