package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.CountScanStage;

/**
 * Counting index keys without fetching documents.
 */
public class CountScanNode extends StageNode {

    public CountScanNode(CountScanStage stage) {
        // Fixed label; COUNT_SCAN stages show no counts in it.
        super(stage, "Count scan");
    }
}
