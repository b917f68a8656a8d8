package t3.utils.explain;

import java.util.List;

import org.bson.Document;

/**
 * One stage of an explained plan, read from its exec-stage document; its children are the nodes
 * that show it in the plan diagram.
 */
public abstract class BaseStage {
    private final ExplainContext context;
    private final Document execStage;

    protected BaseStage(ExplainContext context, Document execStage) {
        this.context = context;
        this.execStage = execStage;
    }

    public Document getExecStage() {
        return execStage;
    }

    /**
     * Returns the diagram nodes that show this stage.
     */
    public abstract List buildChildren();

    /** Documents the stage examined, -1 when it does not tell. */
    public long getDocsExamined() {
        // -1 means unknown; StageNode.count leaves such values out of labels.
        return -1;
    }

    /** Index keys the stage examined, -1 when it does not tell. */
    public long getKeysExamined() {
        return -1;
    }

    /**
     * The context doubles as the statistics source.
     */
    public ExplainContext getStatisticsSource() {
        return context;
    }
}
