/*
 * Passes the given parameters to BaseStage and renders them as one SortByCountNode child without
 * further parsing.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class SortByCountStage extends t3.utils.explain.BaseStage {
	public SortByCountStage(t3.utils.explain.ExplainContext context, Document parameters) {
		super(context, parameters);
	}

	@Override
	public List buildChildren() {
		return List.of(new t3.utils.explain.stages.nodes.SortByCountNode(this));
	}
}
