/*
 * Labels a $sort stage with its sort pattern as JSON, for example: Sort by {"age": -1}.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.SortByStage;

/**
 * Sorting by a sort pattern.
 */
public class SortByNode extends StageNode {

    public SortByNode(SortByStage stage) {
        super(stage, "Sort by " + stage.getSortPattern().toJson());
    }
}
