package t3.restore.conflicts;

import java.util.concurrent.CompletableFuture;

import t3.collectionhistory.scan.ScanConfig;
import t3.collectionhistory.scan.ScanTask;
import t3.restore.ConflictResult;

/**
 * Runs a restore conflicts scan in the background; the future completes with the request, whose
 * result then holds the conflicts.
 */
public class ConflictsScan extends ScanTask
{
  private final ConflictsRequest request;

  public ConflictsScan( ConflictsRequest request )
  {
    super( request );
    this.request = request;
  }

  @Override
  public CompletableFuture<ScanConfig> start()
  {
    return super.start().thenApply( config -> {
      // Runs only after the base scan completes. A ScanException here completes the future
      // exceptionally and leaves result null.
      request.result = ConflictResult.scan( request.getConnection(), request.getRestoreOptions().getSource(), request.getRestoreMode() );
      return config;
    } );
  }
}
