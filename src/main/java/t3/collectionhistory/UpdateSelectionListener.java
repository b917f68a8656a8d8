/*
 * On each selection event, copies the update checkbox's state into the dialog and then passes both
 * checkboxes to the dialog's updateButtons.
 */
package t3.collectionhistory;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Keeps the dialog's recordUpdate flag in step with its checkbox and updates the buttons.
 */
class UpdateSelectionListener extends SelectionAdapter
{
  final CollectionHistoryDialog dialog;
  final Button deletionButton;
  final Button updateButton;

  /**
   * The deletion checkbox is kept only because updateButtons takes both. Its state is not read
   * here.
   */
  UpdateSelectionListener( CollectionHistoryDialog dialog, Button deletionButton, Button updateButton )
  {
    this.dialog = dialog;
    this.deletionButton = deletionButton;
    this.updateButton = updateButton;
  }

  @Override
  public void widgetSelected( SelectionEvent event )
  {
    // Set before updateButtons is called, so the dialog holds the new value during that call.
    dialog.recordUpdate = updateButton.getSelection();
    dialog.updateButtons( deletionButton, updateButton );
  }
}
