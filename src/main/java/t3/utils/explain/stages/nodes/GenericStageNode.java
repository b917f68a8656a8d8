package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.GenericStage;

/**
 * A stage with no box of its own, labelled with its name.
 */
public class GenericStageNode extends StageNode {

    public GenericStageNode(GenericStage stage) {
        // Plan stages are named by "stage", pipeline stages by their first key; empty gives "".
        super(stage, stage.getExecStage().containsKey("stage") ? stage.getExecStage().getString("stage") : stage.getExecStage().keySet().stream().findFirst().orElse(""));
    }
}
