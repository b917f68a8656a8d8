package t3.utils.explain;

import org.bson.Document;

/**
 * A stage that orders documents by a sort pattern.
 */
public abstract class OrderingStage extends BaseStage {

    protected OrderingStage(ExplainContext context, Document execStage) {
        super(context, execStage);
    }

    /** The sort pattern: the plan's sortPattern, or the $sort stage's own document. */
    public Document getSortPattern() {
        Object pattern = getExecStage().get("sortPattern");
        // Plan SORT stages carry sortPattern; a $sort pipeline stage holds the pattern under its
        // own name.
        if (pattern == null)
            pattern = getExecStage().get("$sort");
        // A missing or non-document pattern yields an empty one, never null.
        return pattern instanceof Document ? (Document) pattern : new Document();
    }
}
