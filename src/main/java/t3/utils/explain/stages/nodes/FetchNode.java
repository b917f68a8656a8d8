/*
 * Labels a FetchStage, a FETCH without docsExamined, with the fixed text Fetch.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.FetchStage;

/**
 * Fetching documents.
 */
public class FetchNode extends StageNode {

    public FetchNode(FetchStage stage) {
        super(stage, "Fetch");
    }
}
