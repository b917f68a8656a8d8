/*
 * Builds the label for a collection scan from its direction and the counts it reports.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.CollectionScanStage;

/**
 * A full scan of a collection.
 */
public class CollectionScanNode extends StageNode {

    public CollectionScanNode(CollectionScanStage stage) {
        // Counts of -1 are left out: a forward scan of people with 40 documents examined and no
        // size reads "Collection scan of people, 40 documents examined".
        super(stage, "Collection scan of " + stage.getDisplayName() + (stage.isForward() ? "" : " (backward)") + count(stage.getDocsExamined(), "documents examined") + count(stage.getEstimatedSize(), "bytes"));
    }
}
