package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.SortByCountStage;

/**
 * Grouping by a value and sorting by the group sizes.
 */
public class SortByCountNode extends StageNode {

    public SortByCountNode(SortByCountStage stage) {
        // Fixed label; the grouped expression is not shown.
        super(stage, "Sort by count");
    }
}
