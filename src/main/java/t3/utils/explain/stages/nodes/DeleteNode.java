/*
 * Shows a DeleteStage in the plan diagram under the fixed label Delete.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.DeleteStage;

/**
 * Deleting documents.
 */
public class DeleteNode extends StageNode {

    public DeleteNode(DeleteStage stage) {
        super(stage, "Delete");
    }
}
