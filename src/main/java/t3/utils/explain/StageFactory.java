/*
 * Flattens explain() output into a list of BaseStage objects in run order. stagesOf tells a plain
 * query plan from an aggregation's stages array. Plan trees are walked depth-first by
 * addExecStage, so each input is listed before the stage that consumes it, and createPlanStage
 * maps each node to a class. In a pipeline, each $cursor entry contributes its embedded plan
 * followed by a CursorStage, and every other entry goes through createPipelineStage, which keys on
 * the entry's first field name; unknown kinds still yield a GenericStage or FieldRefStage.
 */
package t3.utils.explain;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.DocumentUtils;
import t3.utils.explain.stages.CollectionScanStage;
import t3.utils.explain.stages.CollectionStage;
import t3.utils.explain.stages.CountScanStage;
import t3.utils.explain.stages.CountStage;
import t3.utils.explain.stages.CursorStage;
import t3.utils.explain.stages.DeleteStage;
import t3.utils.explain.stages.DocumentFetchStage;
import t3.utils.explain.stages.FetchStage;
import t3.utils.explain.stages.FieldRefStage;
import t3.utils.explain.stages.GenericStage;
import t3.utils.explain.stages.GroupStage;
import t3.utils.explain.stages.IdIndexScanStage;
import t3.utils.explain.stages.IndexScanStage;
import t3.utils.explain.stages.LimitStage;
import t3.utils.explain.stages.LookupStage;
import t3.utils.explain.stages.MatchStage;
import t3.utils.explain.stages.ProjectionStage;
import t3.utils.explain.stages.ReplaceRootStage;
import t3.utils.explain.stages.ShardMergeStage;
import t3.utils.explain.stages.SkipStage;
import t3.utils.explain.stages.SortByCountStage;
import t3.utils.explain.stages.SortByStage;
import t3.utils.explain.stages.SortStage;
import t3.utils.explain.stages.TextMatchStage;
import t3.utils.explain.stages.UnwindStage;

/**
 * Turns the output of explain() into the list of its stages, in the order they run: the inputs of
 * a plan stage before the stage, then the pipeline stages of an aggregation.
 */
public final class StageFactory {

    /**
     * Static factory methods only; no instances.
     */
    private StageFactory() {
    }

    /**
     * Each call returns a new list. For example, stages [{$cursor: {queryPlanner: {winningPlan:
     * IXSCAN}}}, {$group: ...}] gives [IndexScanStage, CursorStage, GroupStage]; an explain with
     * neither a stages array nor a plan gives an empty list.
     */
    public static List<BaseStage> stagesOf(ExplainContext context, Document explain) {
        List<BaseStage> stages = new ArrayList<>();
        // Document.getList returns null when the key is absent, which marks a find-style explain
        // with a single plan.
        List<Document> pipeline = explain.getList("stages", Document.class);
        if (pipeline == null) {
            addPlan(context, explain, stages);
            return stages;
        }
        for (Document stage : pipeline) {
            Document cursor = stage.get("$cursor", Document.class);
            if (cursor != null) {
                addPlan(context, cursor, stages);
                // The CursorStage comes after its plan's stages, because the cursor runs on their
                // output.
                stages.add(new CursorStage(context, stage));
            } else {
                stages.add(createPipelineStage(context, stage));
            }
        }
        return stages;
    }

    // the executed stages when the explain ran with statistics, else the winning plan
    private static void addPlan(ExplainContext context, Document explain, List<BaseStage> stages) {
        // executionStats.executionStages is preferred because it carries run counters such as
        // docsExamined; winningPlan is used when the explain ran only at queryPlanner verbosity.
        Document root = (Document) DocumentUtils.getByPath(explain, List.of("executionStats", "executionStages"), Document.class, null);
        if (root == null)
            root = (Document) DocumentUtils.getByPath(explain, List.of("queryPlanner", "winningPlan"), Document.class, null);
        // When neither path holds a document, nothing is added.
        if (root != null)
            addExecStage(context, root, stages);
    }

    /**
     * Post-order walk: first the single inputStage, then each entry of inputStages in order, then
     * the node itself. FETCH{inputStage: IXSCAN} adds IndexScanStage, then the fetch stage.
     * Recursion depth equals the plan's depth.
     */
    private static void addExecStage(ExplainContext context, Document execStage, List<BaseStage> stages) {
        Document input = execStage.get("inputStage", Document.class);
        if (input != null)
            addExecStage(context, input, stages);
        List<Document> inputs = execStage.getList("inputStages", Document.class);
        if (inputs != null)
            inputs.forEach(each -> addExecStage(context, each, stages));
        stages.add(createPlanStage(context, execStage));
    }

    /** The stage for one exec-stage document of a query plan. */
    public static BaseStage createPlanStage(ExplainContext context, Document execStage) {
        // The presence of docsExamined marks statistics from an executed run. It picks the class
        // for COLLSCAN and FETCH: a FETCH with docsExamined 12 becomes a DocumentFetchStage, and
        // one without it becomes a FetchStage.
        boolean executed = execStage.containsKey("docsExamined");
        // String.valueOf turns a missing stage name into "null", so the switch does not throw and
        // falls to GenericStage.
        switch (String.valueOf(execStage.getString("stage"))) {
            case "COLLSCAN":
                return executed ? new CollectionScanStage(context, execStage) : new CollectionStage(context, execStage);
            case "FETCH":
                return executed ? new DocumentFetchStage(context, execStage) : new FetchStage(context, execStage);
            case "IXSCAN":
                return new IndexScanStage(context, execStage);
            case "IDHACK":
                return new IdIndexScanStage(context, execStage);
            case "COUNT_SCAN":
                return new CountScanStage(context, execStage);
            case "COUNT":
                return new CountStage(context, execStage);
            case "LIMIT":
                return new LimitStage(context, execStage);
            case "SKIP":
                return new SkipStage(context, execStage);
            case "SORT":
                return new SortStage(context, execStage);
            case "PROJECTION_DEFAULT":
            case "PROJECTION_SIMPLE":
            case "PROJECTION_COVERED":
                // All three projection variants share one class, which $project also uses.
                return new ProjectionStage(context, execStage);
            case "SHARD_MERGE":
                return new ShardMergeStage(context, execStage);
            case "TEXT":
            case "TEXT_MATCH":
                // TEXT and TEXT_MATCH are shown as the same kind of stage.
                return new TextMatchStage(context, execStage);
            case "DELETE":
                return new DeleteStage(context, execStage);
            default:
                return new GenericStage(context, execStage);
        }
    }

    /** The stage for one aggregation pipeline stage such as {"$group": {...}}. */
    public static BaseStage createPipelineStage(ExplainContext context, Document stage) {
        // The stage's operator is its first key; an empty document gives "", which falls to the
        // default branch.
        String name = stage.keySet().stream().findFirst().orElse("");
        switch (name) {
            case "$match":
                return new MatchStage(context, stage);
            case "$group":
                return new GroupStage(context, stage);
            case "$lookup":
                return new LookupStage(context, stage);
            case "$unwind":
                return new UnwindStage(context, stage);
            case "$sortByCount":
                return new SortByCountStage(context, stage);
            case "$sort":
                return new SortByStage(context, stage);
            case "$replaceRoot":
            case "$replaceWith":
                return new ReplaceRootStage(context, stage);
            case "$project":
                return new ProjectionStage(context, stage);
            case "$skip":
                return new SkipStage(context, stage);
            case "$count":
                return new CountStage(context, stage);
            default:
                // An argument that is a string starting with "$", as in {"$unknownStage":
                // "$tags"}, gives a FieldRefStage holding "$tags". Other arguments, such as
                // documents or plain strings, give a GenericStage.
                Object argument = stage.get(name);
                if (argument instanceof String && ((String) argument).startsWith("$"))
                    return new FieldRefStage(context, (String) argument, stage);
                return new GenericStage(context, stage);
        }
    }
}
