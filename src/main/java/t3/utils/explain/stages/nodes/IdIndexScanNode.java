/*
 * Builds the label for an IDHACK _id lookup from its source and counts.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.IdIndexScanStage;

/**
 * A lookup by _id.
 */
public class IdIndexScanNode extends StageNode {

    public IdIndexScanNode(IdIndexScanStage stage) {
        // For users with 1 document examined and size -1, the label reads "_id lookup in users, 1
        // documents examined".
        super(stage, "_id lookup in " + stage.getDisplayName() + count(stage.getDocsExamined(), "documents examined") + count(stage.getEstimatedSize(), "bytes"));
    }
}
