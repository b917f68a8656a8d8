/*
 * A scan configuration that also carries the connection, restore mode, restore options and dry-run
 * flag of a conflicts scan, and holds its ConflictResult. The constructor is package-private, so
 * requests come from ConflictsRequestBuilder. ConflictsScan fills the result after the base scan
 * has completed.
 */
package t3.restore.conflicts;

import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import t3.collectionhistory.DocumentSet;
import t3.collectionhistory.scan.ScanConfig;
import t3.restore.ConflictResult;
import t3.restore.options.RestoreMode;
import t3.restore.options.RestoreOptions;

/**
 * A restore conflicts scan of one recorded action; holds the result once the scan has run.
 */
public class ConflictsRequest extends ScanConfig
{
  private final Connection connection;
  private final RestoreMode restoreMode;
  private final RestoreOptions restoreOptions;
  private final boolean dryRun;
  /**
   * Volatile, so a reader on another thread sees the result once the scan stage has written it.
   */
  volatile ConflictResult result;

  ConflictsRequest( Connection connection, RestoreMode restoreMode, RestoreOptions restoreOptions, boolean dryRun, ComparisonConfig comparison )
  {
    // The DocumentSet reads the options' source, so restoreOptions must be set before the request
    // is built.
    super( comparison, new DocumentSet( connection, restoreOptions.getSource(), 0 ), true );
    this.connection = connection;
    this.restoreMode = restoreMode;
    this.restoreOptions = restoreOptions;
    this.dryRun = dryRun;
  }

  /** Null until the scan has finished. */
  public ConflictResult getResult()
  {
    return result;
  }

  public RestoreMode getRestoreMode()
  {
    return restoreMode;
  }

  public ComparisonConfig getComparisonConfig()
  {
    return getComparison();
  }

  public Connection getConnection()
  {
    return connection;
  }

  public RestoreOptions getRestoreOptions()
  {
    return restoreOptions;
  }

  public boolean isDryRun()
  {
    return dryRun;
  }
}
