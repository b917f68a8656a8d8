/*
 * Shows a $group pipeline stage as a box labelled Group.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.GroupStage;

/**
 * Grouping documents.
 */
public class GroupNode extends StageNode {

    public GroupNode(GroupStage stage) {
        super(stage, "Group");
    }
}
