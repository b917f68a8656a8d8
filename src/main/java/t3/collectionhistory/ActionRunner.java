/*
 * Starts restore jobs on a RestoreExecutor and tracks the latest one. A caller may first store an
 * InsertionContext. The short run overload then reads the context's change type and conflict
 * source and hands them to the full run. The full run maps the two insertion modes onto the
 * executor's three document selections. Each run replaces the held future, so isRunning reflects
 * only the most recent job. The cancelled flag is kept apart from cancel(), which only asks the
 * executor to stop.
 */
package t3.collectionhistory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.restore.RestoreExecutor;
import t3.collectionhistory.selection.DocumentSelection;
import app.utils.connman.Connection;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * Runs restore actions in the background. Responsible for starting and cancelling them.
 *
 */

class ActionRunner
{
  final CollectionHistoryView tab;
  private final RestoreExecutor executor;
  /**
   * Holds the InsertionContext given to setContext; it is empty until then.
   */
  private final AtomicReference context;
  private final AtomicBoolean cancelled;
  /**
   * Future of the last started restore; it is null before the first run.
   */
  private CompletableFuture future;

  public ActionRunner( CollectionHistoryView tab, Shell window, Connection connection, String databaseName )
  {
    this.tab = tab;
    context = new AtomicReference();
    cancelled = new AtomicBoolean( false );
    executor = new RestoreExecutor( window, connection, databaseName );
  }

  public boolean isCancelled()
  {
    return cancelled.get();
  }

  public void setCancelled( boolean flag )
  {
    cancelled.set( flag );
  }

  public CompletableFuture run(
    ChangeType changeType,
    SourceInfo conflictSource,
    InsertionMode insertionMode,
    IdInsertionMode insertionModeForId,
    DocumentSelection allDocuments, DocumentSelection insertedAsNew, DocumentSelection overwritten )
  {
    // With APPLY_TO_ALL, the whole selection goes into one of the executor's three selection slots
    // and the other two stay empty. ONE_BY_ONE fills the same slots with overwritten, allDocuments
    // and insertedAsNew. For example, OVERWRITE_EXISTING_DOCUMENTS puts allDocuments in the first
    // slot, where ONE_BY_ONE passes overwritten.
    if ( insertionMode == InsertionMode.APPLY_TO_ALL ) {
      if ( insertionModeForId == IdInsertionMode.SKIP_CONFLICTED_DOCUMENTS ) {
        future = executor.restore( tab.databaseName, DocumentSelection.none(), allDocuments, DocumentSelection.none(), conflictSource, changeType );
      } else if ( insertionModeForId == IdInsertionMode.OVERWRITE_EXISTING_DOCUMENTS ) {
        future = executor.restore( tab.databaseName, allDocuments, DocumentSelection.none(), DocumentSelection.none(), conflictSource, changeType );
      } else if ( insertionModeForId == IdInsertionMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS ) {
        future = executor.restore( tab.databaseName, DocumentSelection.none(), DocumentSelection.none(), allDocuments, conflictSource, changeType );
      } else {
        // Unknown or null modes fall through to a failed future instead of throwing, so callers
        // always get a future to observe.
        future = CompletableFuture.failedFuture( new RuntimeException( "Not supported insertionModeForId : " + insertionModeForId ) );
      }
    } else if ( insertionMode == InsertionMode.ONE_BY_ONE ) {
      future = executor.restore( tab.databaseName, overwritten, allDocuments, insertedAsNew, conflictSource, changeType );
    } else {
      future = CompletableFuture.failedFuture( new RuntimeException( "Not supported DocumentsInsertionMode : " + insertionMode ) );
    }

    return future;
  }

  public CompletableFuture run( SourceInfo conflictSource, ChangeType changeType  )
  {
    // All three selections are empty here, so only the conflict source and change type reach the
    // executor.
    future = executor.restore( tab.databaseName,
      DocumentSelection.none(), DocumentSelection.none(), DocumentSelection.none(), conflictSource, changeType );
    return future;
  }

  public CompletableFuture run(
    InsertionMode insertionMode, IdInsertionMode insertionModeForId,
    DocumentSelection allDocuments, DocumentSelection insertedAsNew, DocumentSelection overwritten )
  {
    // Requires setContext to have been called first; with no context the reference holds null and
    // reading its fields throws NullPointerException.
    future = run( ((InsertionContext) context.get()).changeType, ((InsertionContext) context.get()).conflictSource, insertionMode, insertionModeForId, allDocuments, insertedAsNew, overwritten );
    return future;
  }

  public void cancel() {
    // Leaves the cancelled flag unchanged.
    executor.cancel();
  }

  public void setContext(InsertionContext context)
  {
    this.context.set( context );
  }

  public InsertionContext getContext() {
    return (InsertionContext)this.context.get();
  }

  public boolean isRunning() {
    // False before any run, and false once the latest future has completed normally, exceptionally
    // or by cancellation.
    return future != null && !future.isDone();
  }

}
