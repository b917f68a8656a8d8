package t3.collectionhistory.scan;

import java.util.concurrent.CompletableFuture;

import t3.utils.NamedThread;
import t3.utils.UserCancelledException;

/**
 * Runs a conflict scan in the background: reads the action's recorded documents and the
 * collection's current documents with the same ids.
 */
public class ScanTask
{
  private final ScanConfig config;
  /**
   * This field is volatile because isActive and cancel read it from other threads without a lock.
   */
  private volatile CompletableFuture<ScanConfig> future;

  public ScanTask( ScanConfig config )
  {
    this.config = config;
  }

  /** Completes with the scanned config, or exceptionally (UserCancelledException when cancelled). */
  public CompletableFuture<ScanConfig> start()
  {
    // Each start makes a new future, so isActive and cancel only see the most recent scan.
    CompletableFuture<ScanConfig> f = new CompletableFuture<>();
    future = f;
    new NamedThread( () -> {
      try {
        config.getDocuments().prepare();
        // After cancel this complete has no effect, and the caller keeps the cancellation.
        f.complete( config );
      } catch ( RuntimeException e ) {
        f.completeExceptionally( e );
      }
    }, "Collection History scan" ).start();
    return f;
  }

  /** A scan was started and has not finished. */
  public boolean isActive()
  {
    // The field is copied once so the null check and isDone test the same future.
    CompletableFuture<ScanConfig> f = future;
    return f != null && !f.isDone();
  }

  public boolean isRunning()
  {
    return isActive();
  }

  /** The scan's future fails with UserCancelledException; the reading thread ends on its own. */
  public void cancel()
  {
    CompletableFuture<ScanConfig> f = future;
    if ( f != null ) f.completeExceptionally( new UserCancelledException() );
  }

  public ScanConfig getConfig()
  {
    return config;
  }
}
