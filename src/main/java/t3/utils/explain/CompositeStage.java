package t3.utils.explain;

import org.bson.Document;

/**
 * A stage that combines the results of other stages or collections (a join, a shard merge, a text
 * search).
 */
public abstract class CompositeStage extends BaseStage {

    /**
     * Adds nothing to BaseStage; the type only marks combining stages.
     */
    protected CompositeStage(ExplainContext context, Document execStage) {
        super(context, execStage);
    }
}
