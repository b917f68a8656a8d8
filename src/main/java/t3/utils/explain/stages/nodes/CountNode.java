/*
 * Labels a CountStage, made from a plan COUNT or a $count stage, with the fixed text Count.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.CountStage;

/**
 * Counting documents.
 */
public class CountNode extends StageNode {

    public CountNode(CountStage stage) {
        super(stage, "Count");
    }
}
