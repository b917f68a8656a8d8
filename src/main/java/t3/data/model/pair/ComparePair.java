package t3.data.model.pair;

import app.compare.CollectionConfig;
import t3.utils.document.DiffStatus;

/**
 * A source and a target document id paired by a comparison run (either id is null when the key
 * is found on one side only), with the status found when the pair was loaded.
 */
public class ComparePair
{
    /**
     * Either id may be null when the key is on one side only.
     */
    private final Object sourceId;
    private final Object targetId;
    private final CollectionConfig sourceLocator;
    private final CollectionConfig targetLocator;
    /**
     * Volatile so a status set by one thread is seen by others without locking.
     */
    private volatile DiffStatus status;

    public ComparePair(Object sourceId, Object targetId, CollectionConfig sourceLocator, CollectionConfig targetLocator)
    {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.sourceLocator = sourceLocator;
        this.targetLocator = targetLocator;
    }

    public Object getSourceId()
    {
        return sourceId;
    }

    public Object getTargetId()
    {
        return targetId;
    }

    public CollectionConfig getSourceLocator()
    {
        return sourceLocator;
    }

    public CollectionConfig getTargetLocator()
    {
        return targetLocator;
    }

    /** Null until the pair has been loaded and compared. */
    public DiffStatus getStatus()
    {
        return status;
    }

    public void setStatus(DiffStatus status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // For example, "1 / null null" for a source-only pair not yet compared.
        return sourceId + " / " + targetId + " " + status;
    }
}
