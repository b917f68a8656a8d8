/*
 * Labels the box of an ExplainStage, the explained command, with the fixed text Explain.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.ExplainStage;

/**
 * The explained command itself.
 */
public class ExplainNode extends StageNode {

    public ExplainNode(ExplainStage stage) {
        super(stage, "Explain");
    }
}
