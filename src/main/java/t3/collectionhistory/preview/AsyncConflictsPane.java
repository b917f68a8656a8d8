/*
 * Conflicts diff view tied to one RestoreTask inside a RestoreConflictsPanel. If there is no task,
 * refresh only shows a warning. Otherwise it runs the owner's calculation through BusyActionRunner
 * and hands a successful result to the owner's conflict listeners. It then passes the result to
 * showConflicts as a ConflictsRequest on the UI thread. Any error other than a user cancel is
 * shown in a dialog.
 */
package t3.collectionhistory.preview;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import t3.collectionhistory.BusyActionRunner;
import t3.collectionhistory.scan.ScanConfig;
import t3.collectionhistory.storage.access.FetchException;
import t3.collectionhistory.RestoreTask;
import t3.compare.ui.diff.ConflictsDiffView;
import t3.restore.conflicts.ConflictsRequest;
import t3.utils.UserCancelledException;
import app.utils.connman.Connection;
import t3.utils.docsview.DocumentViewMode;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.WidgetUtils;

class AsyncConflictsPane extends ConflictsDiffView
{
  final RestoreTask row;
  final RestoreConflictsPanel owner;

  AsyncConflictsPane( RestoreConflictsPanel owner, Composite parent, DocumentViewMode viewMode, Connection connection, boolean showAll, boolean showBefore, ScanConfig scanConfig, RestoreTask row ) throws FetchException {
    super( parent, viewMode, connection, showAll, showBefore, scanConfig );
    this.owner = owner;
    this.row = row;
  }

  @Override
  public void refresh()
  {
    if ( row == null ) {
      MessageDialogs.showWarning( getShell(), "No action is selected", "Please select an action from the list to see conflicts." );
    } else {
      RestoreTask row = this.row;
      { BusyActionRunner.execute( () -> owner.startCalculation( row ).whenComplete( ( result, exception ) -> {
          if ( exception == null ) {
            // iterate: complete conflicts listener
            owner.conflictListeners.forEach( (Consumer<Consumer>) ( c ) -> c.accept( result ) );
            WidgetUtils.runOnUiThread( () -> owner.showConflicts( ( ConflictsRequest ) result, row ) );
          }
          else if ( ! (exception instanceof UserCancelledException) )  // suppress exception when user cancels
          {
            WidgetUtils.runOnUiThread( () -> MessageDialogs.showError( getShell(), "Error", (Throwable) exception ) );
          }
        } )
      , getShell() ); }
    }
  }
}
