package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.LookupStage;

/**
 * Joining documents of another collection.
 */
public class LookupNode extends StageNode {

    public LookupNode(LookupStage stage) {
        // Fixed label; the joined collection is not part of it.
        super(stage, "Lookup");
    }
}
