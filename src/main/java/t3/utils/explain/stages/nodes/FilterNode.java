package t3.utils.explain.stages.nodes;

import org.bson.Document;

import t3.utils.explain.stages.FilterableStage;

/**
 * The filter a stage applies, shown ahead of it.
 */
public class FilterNode extends StageNode {

    public FilterNode(FilterableStage stage) {
        // Requires a "filter" document in the exec stage; without one toJson fails on null.
        super(stage, "Filter " + stage.getExecStage().get("filter", Document.class).toJson());
    }
}
