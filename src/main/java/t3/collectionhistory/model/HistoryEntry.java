package t3.collectionhistory.model;

import java.time.Instant;

/**
 * A recorded action as listed in the Collection History tab: what it did, when, and to how many
 * documents.
 */
public class HistoryEntry
{
  private final SourceInfo source;
  private final ChangeType type;
  private final Instant time;
  /**
   * As recorded; DocumentSet reads up to its own limit, so this may be larger.
   */
  private final long count;

  public HistoryEntry( SourceInfo source, ChangeType type, Instant time, long count )
  {
    this.source = source;
    this.type = type;
    this.time = time;
    this.count = count;
  }

  /**
   * This source is what RestoreContext passes to RestoreOptions.
   */
  public SourceInfo getConflictSource()
  {
    return source;
  }

  public ChangeType getType()
  {
    return type;
  }

  public Instant getTime()
  {
    return time;
  }

  public long getCount()
  {
    return count;
  }
}
