package t3.collectionhistory.scan;

import app.compare.ComparisonConfig;
import t3.collectionhistory.DocumentSet;

/**
 * What a conflict scan looks at (an action's recorded documents against the collection, compared
 * with the given settings) and, once scanned, what it found.
 */
public class ScanConfig
{
  private final ComparisonConfig comparison;
  /**
   * ScanTask prepares this set in place and hands back this same config, so the config also
   * carries the scan's results.
   */
  private final DocumentSet documents;
  private final boolean conflictCheck;

  public ScanConfig( ComparisonConfig comparison, DocumentSet documents, boolean conflictCheck )
  {
    this.comparison = comparison;
    this.documents = documents;
    this.conflictCheck = conflictCheck;
  }

  public ComparisonConfig getComparison()
  {
    return comparison;
  }

  public DocumentSet getDocuments()
  {
    return documents;
  }

  /** Whether the scan reads the collection's current documents (else only the recorded ones). */
  public boolean isConflictCheck()
  {
    return conflictCheck;
  }
}
