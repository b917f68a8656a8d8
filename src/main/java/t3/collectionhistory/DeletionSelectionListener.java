/*
 * On each selection event, copies the deletion checkbox's state into the dialog and then passes
 * both checkboxes to the dialog's updateButtons.
 */
package t3.collectionhistory;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Keeps the dialog's recordDeletion flag in step with its checkbox and updates the buttons.
 */
class DeletionSelectionListener extends SelectionAdapter
{
  final CollectionHistoryDialog dialog;
  final Button deletionButton;
  final Button updateButton;

  /**
   * Both checkboxes are kept because updateButtons takes the pair, though only deletionButton is
   * read here.
   */
  DeletionSelectionListener( CollectionHistoryDialog dialog, Button deletionButton, Button updateButton )
  {
    this.dialog = dialog;
    this.deletionButton = deletionButton;
    this.updateButton = updateButton;
  }

  @Override
  public void widgetSelected( SelectionEvent event )
  {
    // Written before updateButtons is called, so the dialog already holds the new value when that
    // call runs.
    dialog.recordDeletion = deletionButton.getSelection();
    dialog.updateButtons( deletionButton, updateButton );
  }
}
