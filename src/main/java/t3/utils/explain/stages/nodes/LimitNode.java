package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.LimitStage;

/**
 * Limiting the number of documents.
 */
public class LimitNode extends StageNode {

    public LimitNode(LimitStage stage) {
        // Fixed label; LimitAmountNode shows the amount.
        super(stage, "Limit");
    }
}
