package t3.collectionhistory.storage.data.records;

import java.time.Instant;

import org.bson.Document;

import t3.collectionhistory.model.ChangeType;

/**
 * One stored change of an action: the document as it was before, and for an update as it was
 * made.
 */
public class ChangeRecord
{
  private final ChangeType type;
  private final Instant time;
  /**
   * before may be null, in which case getDocumentId falls back to after.
   */
  private final Document before;
  private final Document after;

  public ChangeRecord( ChangeType type, Instant time, Document before, Document after )
  {
    this.type = type;
    this.time = time;
    this.before = before;
    this.after = after;
  }

  public ChangeType getType()
  {
    return type;
  }

  public Instant getTime()
  {
    return time;
  }

  public Document getBefore()
  {
    return before;
  }

  public Document getAfter()
  {
    return after;
  }

  public Object getDocumentId()
  {
    // The id is taken from before first, then from after. It is null when both documents are
    // missing.
    return before != null ? before.get( "_id" ) : after == null ? null : after.get( "_id" );
  }
}
