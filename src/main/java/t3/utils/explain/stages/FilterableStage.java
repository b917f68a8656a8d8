/*
 * Base for stages whose plan entry may hold a filter document. buildChildren is final, so
 * subclasses only supply buildStages and the filter node is added in one place.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public abstract class FilterableStage extends t3.utils.explain.BaseStage {

	private final Document filter;

	public FilterableStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		this.filter = getExecStage().get("filter", Document.class);
	}

	@Override
	public final List buildChildren() {
		// buildStages must return a mutable list, which is why subclasses use Lists.newArrayList:
		// an immutable List.of would throw on the add below.
		List stages = buildStages();
		// the filter node goes first
		if (filter != null) {
			stages.add(0, new t3.utils.explain.stages.nodes.FilterNode(this));
		}
		return stages;
	}

	protected abstract List buildStages();
}
