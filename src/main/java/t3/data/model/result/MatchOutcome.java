/*
 * Holds the source and target documents loaded for one pair and reports which of them is present
 * and their _id values.
 */
package t3.data.model.result;

import org.bson.Document;

/**
 * The documents loaded for one compare pair; either may be null when it is not present.
 */
public class MatchOutcome
{
    private final Document source;
    private final Document target;

    public MatchOutcome(Document source, Document target)
    {
        this.source = source;
        this.target = target;
    }

    /**
     * When both are null, this and the two one-sided checks are all false.
     */
    public boolean isMatched()
    {
        return source != null && target != null;
    }

    public boolean isSourceOnly()
    {
        return source != null && target == null;
    }

    public boolean isTargetOnly()
    {
        return source == null && target != null;
    }

    public Document getSourceDocument()
    {
        return source;
    }

    public Document getTargetDocument()
    {
        return target;
    }

    /**
     * Null both when the document is absent and when it has no _id field.
     */
    public Object getSourceId()
    {
        return source == null ? null : source.get("_id");
    }

    public Object getTargetId()
    {
        return target == null ? null : target.get("_id");
    }
}
