package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.MatchStage;

/**
 * Filtering documents in a pipeline.
 */
public class MatchNode extends StageNode {

    public MatchNode(MatchStage stage) {
        // Fixed label; the $match filter itself is not shown.
        super(stage, "Match");
    }
}
