/*
 * Gathers a conflict scan's settings through chained setters, each returning this builder, and
 * turns them into a ScanConfig in build(). A setter never called leaves its field null, or false
 * for the conflict check, and build() passes that value on unchanged.
 */
package t3.collectionhistory.scan;

import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import t3.collectionhistory.DocumentSet;
import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.SourceInfo;

public class ScanConfigBuilder
{
  /** The most recorded documents a scan reads. */
  private static final int LIMIT = 100;

  private Connection connection;
  private ChangeType type;
  private SourceInfo source;
  private boolean conflictCheck;
  private ComparisonConfig comparison;

  public ScanConfigBuilder with( Connection connection )
  {
    this.connection = connection;
    return this;
  }

  public ScanConfigBuilder with( ChangeType type )
  {
    this.type = type;
    return this;
  }

  public ScanConfigBuilder withConflictSource( SourceInfo source )
  {
    this.source = source;
    return this;
  }

  public ScanConfigBuilder withConflictCheck( boolean conflictCheck )
  {
    this.conflictCheck = conflictCheck;
    return this;
  }

  public ScanConfigBuilder withComparison( ComparisonConfig comparison )
  {
    this.comparison = comparison;
    return this;
  }

  public ScanConfig build()
  {
    // Each call builds a new DocumentSet from the connection, the conflict source and LIMIT, so
    // calling build() twice gives two separate configs.
    return new ScanConfig( comparison, new DocumentSet( connection, source, LIMIT ), conflictCheck );
  }
}
