package t3.collectionhistory.storage.access;

import java.util.List;

import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.storage.data.records.ChangeRecord;
import t3.core.persistence.history.store.HistoryStore;

/**
 * Reads the recorded changes of one action from the local Collection History store.
 */
public class ChangeFetcher
{
  /**
   * @param db the database the action was made in (must be the action's own)
   */
  public List<ChangeRecord> fetch( String db, SourceInfo source, int limit ) throws FetchException
  {
    // A null db skips the check.
    if ( db != null && !db.equals( source.getDatabase() ) ) {
      throw new FetchException( "The action " + source + " was not made in database " + db );
    }
    // The limit is passed to the store as given.
    return HistoryStore.read( source, limit );
  }
}
