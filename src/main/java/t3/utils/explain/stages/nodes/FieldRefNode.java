package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.FieldRefStage;

/**
 * The field a pipeline stage refers to.
 */
public class FieldRefNode extends StageNode {

    public FieldRefNode(String fieldName, FieldRefStage stage) {
        // The label is the field name exactly as given.
        super(stage, fieldName);
    }
}
