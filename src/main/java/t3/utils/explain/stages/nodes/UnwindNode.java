package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.UnwindStage;

/**
 * Turning an array into one document per element.
 */
public class UnwindNode extends StageNode {

    public UnwindNode(UnwindStage stage) {
        // Fixed label; the unwound field path is not shown.
        super(stage, "Unwind");
    }
}
