/*
 * Labels a SkipStage, made from a plan SKIP or a $skip stage, with the fixed text Skip.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.SkipStage;

/**
 * Skipping documents.
 */
public class SkipNode extends StageNode {

    public SkipNode(SkipStage stage) {
        super(stage, "Skip");
    }
}
