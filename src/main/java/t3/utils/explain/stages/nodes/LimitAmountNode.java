package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.LimitStage;

/**
 * The number of documents a limit lets through.
 */
public class LimitAmountNode extends StageNode {

    public LimitAmountNode(LimitStage stage) {
        // The label is just the number, e.g. "10".
        super(stage, String.valueOf(stage.getLimitAmount()));
    }
}
