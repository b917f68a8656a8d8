package t3.restore.options;

import t3.collectionhistory.model.SourceInfo;

/**
 * What a restore works on: the recorded action.
 */
public class RestoreOptions
{
  private final SourceInfo source;

  public RestoreOptions( SourceInfo source )
  {
    // Its source names the database and collection that the conflict scan reads.
    this.source = source;
  }

  public SourceInfo getSource()
  {
    return source;
  }
}
