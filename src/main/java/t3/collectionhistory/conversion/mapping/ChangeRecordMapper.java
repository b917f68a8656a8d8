package t3.collectionhistory.conversion.mapping;

import org.bson.Document;

import t3.collectionhistory.storage.data.records.ChangeRecord;

/**
 * Turns stored changes into documents for display.
 */
public final class ChangeRecordMapper
{
  private ChangeRecordMapper()
  {
  }

  /** The document as it was before the change (what a restore puts back). */
  public static Document toDocument( ChangeRecord record )
  {
    // Falls back to the after state when no before is stored; null if neither is.
    return record.getBefore() != null ? record.getBefore() : record.getAfter();
  }
}
