package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.ShardMergeStage;

/**
 * Merging the results of several shards.
 */
public class ShardMergeNode extends StageNode {

    public ShardMergeNode(ShardMergeStage stage) {
        // Fixed label; each shard's plan stages are separate entries.
        super(stage, "Shard merge");
    }
}
