package t3.collectionhistory;

import t3.collectionhistory.model.HistoryEntry;

/**
 * One row of the Collection History tab: a recorded action and what is known of its restore
 * conflicts.
 */
public class RestoreTask
{
  public final HistoryEntry entry;
  public final RestoreContext context;
  /**
   * Both start unknown: NOT_DEFINED, and conflicts at -1 so an uncalculated count is kept apart
   * from a real 0.
   */
  public ConflictState state = ConflictState.NOT_DEFINED;
  /** Recorded documents whose id is taken in the collection, once calculated. */
  int conflicts = -1;

  public RestoreTask( HistoryEntry entry )
  {
    this.entry = entry;
    this.context = new RestoreContext( entry );
  }

  public HistoryEntry getEntry()
  {
    return entry;
  }

  public ConflictState getState()
  {
    return state;
  }
}
