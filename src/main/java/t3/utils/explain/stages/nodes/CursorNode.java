package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.CursorStage;

/**
 * The query cursor that feeds a pipeline.
 */
public class CursorNode extends StageNode {

    public CursorNode(CursorStage stage) {
        // Fixed label for the $cursor stage that follows its plan.
        super(stage, "Cursor");
    }
}
