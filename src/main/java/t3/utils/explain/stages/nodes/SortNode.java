/*
 * Labels a plan SORT stage with the fixed text Sort, without showing its pattern.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.SortStage;

/**
 * Sorting documents.
 */
public class SortNode extends StageNode {

    public SortNode(SortStage stage) {
        super(stage, "Sort");
    }
}
