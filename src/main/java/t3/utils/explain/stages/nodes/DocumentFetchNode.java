/*
 * Labels a FETCH stage that has executed statistics with its source and counts.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.DocumentFetchStage;

/**
 * Fetching the documents an index scan found.
 */
public class DocumentFetchNode extends StageNode {

    public DocumentFetchNode(DocumentFetchStage stage) {
        // Appends documents examined and byte size; each one is left out when the stage reports
        // -1.
        super(stage, "Fetch documents from " + stage.getDisplayName() + count(stage.getDocsExamined(), "documents examined") + count(stage.getEstimatedSize(), "bytes"));
    }
}
