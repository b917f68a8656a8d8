/*
 * Stop button handler. It runs every cleanup task, cancels the owner's scan if it is still active,
 * returns to the empty pane and stops the spinner, in that order.
 */
package t3.collectionhistory.preview;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StopScanListener extends SelectionAdapter
{
  final AbstractPreviewComposite owner;

  StopScanListener( AbstractPreviewComposite owner )
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected( SelectionEvent e )
  {
    owner.cleanupTasks.forEach( (Consumer<Runnable>) x -> x.run() );

    if (owner.activeScan != null && owner.activeScan.isActive() )
    {
      owner.activeScan.cancel();
    }

    owner.showEmptyPane();
    // createScanPane sets progressIndicator and also creates this listener's button, so the
    // spinner already exists when this runs.
    owner.progressIndicator.stop();
  }
}
