package t3.collectionhistory;

import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.HistoryEntry;
import t3.restore.options.RestoreMode;
import t3.restore.options.RestoreOptions;

/**
 * What a restore of one recorded action works on and how: a delete is restored by inserting the
 * documents again, an update by writing them back over the current ones.
 */
public class RestoreContext
{
  private final HistoryEntry entry;

  RestoreContext( HistoryEntry entry )
  {
    this.entry = entry;
  }

  public RestoreOptions getRestoreOptions()
  {
    // Built anew on each call from the entry's source.
    return new RestoreOptions( entry.getConflictSource() );
  }

  public RestoreMode getRestoreMode()
  {
    // Only Update writes back over current documents; Delete, or any other type, restores by
    // inserting.
    return entry.getType() == ChangeType.Update ? RestoreMode.Update : RestoreMode.Insert;
  }
}
