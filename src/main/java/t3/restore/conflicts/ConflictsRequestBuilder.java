/*
 * Fluent builder for ConflictsRequest: each setter stores one value and returns the builder. Unset
 * fields stay null or false; restoreOptions must be set, because the request's constructor reads
 * its source.
 */
package t3.restore.conflicts;

import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import t3.restore.options.RestoreMode;
import t3.restore.options.RestoreOptions;

public class ConflictsRequestBuilder
{
  private Connection connection;
  private RestoreMode restoreMode;
  private RestoreOptions restoreOptions;
  private boolean dryRun;
  private ComparisonConfig comparison;

  public ConflictsRequestBuilder connection( Connection connection )
  {
    this.connection = connection;
    return this;
  }

  public ConflictsRequestBuilder restoreMode( RestoreMode restoreMode )
  {
    this.restoreMode = restoreMode;
    return this;
  }

  public ConflictsRequestBuilder restoreOptions( RestoreOptions restoreOptions )
  {
    this.restoreOptions = restoreOptions;
    return this;
  }

  public ConflictsRequestBuilder dryRun( boolean dryRun )
  {
    this.dryRun = dryRun;
    return this;
  }

  public ConflictsRequestBuilder comparison( ComparisonConfig comparison )
  {
    this.comparison = comparison;
    return this;
  }

  /**
   * Each call makes a new request from the current values, so one builder can produce several
   * requests.
   */
  public ConflictsRequest build()
  {
    return new ConflictsRequest( connection, restoreMode, restoreOptions, dryRun, comparison );
  }
}
