package t3.collectionhistory;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Runs a user-started action with a busy cursor and reports its failure in a dialog.
 */
public final class BusyActionRunner
{
  private BusyActionRunner()
  {
  }

  public static void execute( Runnable action, Shell shell )
  {
    try {
      // showWhile runs the action on the calling thread. Only a RuntimeException is caught; an
      // Error propagates.
      BusyIndicator.showWhile( shell.getDisplay(), action );
    } catch ( RuntimeException e ) {
      Logger.error( e );
      MessageDialogs.showError( shell, "Error", e );
    }
  }
}
