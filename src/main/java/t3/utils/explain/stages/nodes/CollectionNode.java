/*
 * Labels the diagram box of a CollectionStage with that stage's own name.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.CollectionStage;

/**
 * The collection a plan reads.
 */
public class CollectionNode extends StageNode {

    public CollectionNode(CollectionStage stage) {
        super(stage, stage.getStageName());
    }
}
