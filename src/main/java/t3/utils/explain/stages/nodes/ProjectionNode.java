/*
 * Labels a ProjectionStage, made from any plan projection variant or $project, as Projection.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.ProjectionStage;

/**
 * Shaping the returned fields.
 */
public class ProjectionNode extends StageNode {

    public ProjectionNode(ProjectionStage stage) {
        super(stage, "Projection");
    }
}
