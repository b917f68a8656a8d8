package t3.collectionhistory.restore;

import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.connman.Connection;
import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.selection.DocumentSelection;
import t3.utils.NamedThread;

/**
 * Restores recorded actions in the background through the connection: the documents of an action
 * are put back as they were before the change (see {@link RestoreWork} for the three selections).
 */
public class RestoreExecutor
{
  private final Shell window;
  private final Connection connection;
  private final String databaseName;
  /**
   * Volatile because cancel() runs on another thread than the worker that reads the flag through
   * the supplier.
   */
  private volatile boolean cancelled;

  public RestoreExecutor( Shell window, Connection connection, String databaseName )
  {
    this.window = window;
    this.connection = connection;
    this.databaseName = databaseName;
  }

  /**
   * @param db the database to restore into (null: the executor's own)
   * @param type the kind of the recorded change; deletes and updates both restore the documents
   *        as they were before it
   * @return completes with the finished work, or exceptionally (UserCancelledException when
   *         cancelled)
   */
  public CompletableFuture<RestoreWork> restore( String db, DocumentSelection overwrite, DocumentSelection insertIfAbsent,
    DocumentSelection insertAsNew, SourceInfo source, ChangeType type )
  {
    // Reset per call so an earlier cancel does not stop this restore; one shared flag means
    // cancel() stops whichever restore runs.
    cancelled = false;
    CompletableFuture<RestoreWork> future = new CompletableFuture<>();
    String database = db != null ? db : databaseName;
    new NamedThread( () -> {
      try {
        // RestoreWork polls the supplier during the run to notice a cancel.
        RestoreWork work = new RestoreWork().run( connection.getDatabase( database ), source, overwrite, insertIfAbsent, insertAsNew, () -> cancelled );
        Logger.info( "Restored " + work.getWritten() + " documents of " + type + " action " + source + ", skipped " + work.getSkipped() );
        future.complete( work );
      } catch ( RuntimeException e ) {
        future.completeExceptionally( e );
      }
    }, "Collection History restore" ).start();
    // Returned at once; completion happens on the worker thread, so dependent stages without an
    // executor run there, not on the SWT thread.
    return future;
  }

  public void cancel()
  {
    cancelled = true;
  }

  public Shell getWindow()
  {
    return window;
  }
}
