/*
 * Renders a limit plan entry, adding a LimitAmountNode before the LimitNode only when the limit
 * read from the entry is positive.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

import t3.utils.DocumentUtils;

public class LimitStage extends t3.utils.explain.BaseStage {
	private final long limitAmount;

	public LimitStage(t3.utils.explain.ExplainContext context, Document execStage) {
		super(context, execStage);
		// The fallback is 0, so a missing limitAmount yields just the LimitNode. For example, 10
		// yields both nodes.
		this.limitAmount = ((Number) DocumentUtils.getByPath(getExecStage(), List.of("limitAmount"), Number.class, Long.valueOf(0L))).longValue();
	}

	public long getLimitAmount() {
		return limitAmount;
	}

	@Override
	public List buildChildren() {
		if (getLimitAmount() > 0) {
			return List.of(new t3.utils.explain.stages.nodes.LimitAmountNode(this), new t3.utils.explain.stages.nodes.LimitNode(this));
		} else {
			return List.of(new t3.utils.explain.stages.nodes.LimitNode(this));
		}
	}
}
