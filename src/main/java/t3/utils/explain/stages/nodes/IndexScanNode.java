/*
 * Builds the label for an index scan from its direction and its key counts.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.IndexScanStage;

/**
 * A scan over an index.
 */
public class IndexScanNode extends StageNode {

    public IndexScanNode(IndexScanStage stage) {
        // Reports keys examined and estimated index size, not documents examined; count drops any
        // value that is negative.
        super(stage, "Index scan of " + stage.getDisplayName() + (stage.isForward() ? "" : " (backward)") + count(stage.getKeysExamined(), "keys examined") + count(stage.getEstimatedIndexSize(), "bytes"));
    }
}
