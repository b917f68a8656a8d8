package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.ReplaceRootStage;

/**
 * Replacing each document with an embedded one.
 */
public class ReplaceRootNode extends StageNode {

    public ReplaceRootNode(ReplaceRootStage stage) {
        // Fixed label shared by $replaceRoot and $replaceWith.
        super(stage, "Replace root");
    }
}
