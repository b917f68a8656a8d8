/*
 * Information dialog with Enable and Don't enable buttons, plus two check boxes that choose
 * whether deletions and updates are recorded. createDialogArea adds the boxes, both checked, and
 * stores their starting state. updateButtons keeps Enable disabled while neither box is checked.
 */
package t3.collectionhistory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.ChoiceDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class CollectionHistoryDialog extends ChoiceDialog {

  /**
   * These indices follow the order of the label array passed to the super constructor: Enable
   * first, Don't enable second.
   */
  public static final int ENABLE_INDEX = 0;
  public static final int DONT_ENABLE_INDEX = 1;

  private static final String ENABLE_LABEL = "Enable";
  private static final String DONT_ENABLE_LABEL = "Don't enable";

  private static final String title = "Enable Collection History";
  private static final char BULLET_CHAR = 8226;
  private static final String message = "You can restore documents that you have updated or deleted using the Studio 3T user interface with Collection History, located in the connection tree.\n\n"
      + "To manage Collection History settings:\n"
      + " " + BULLET_CHAR + " Use Preferences to apply global settings\n"
      + " " + BULLET_CHAR + " Use Connection Manager to apply settings for individual connections";

  boolean recordDeletion;
  boolean recordUpdate;

  public CollectionHistoryDialog(Shell parent){
    super(parent, title, null, message, MessageDialog.INFORMATION, new String[]{ ENABLE_LABEL, DONT_ENABLE_LABEL}, 0);
  }

  @Override
  protected Control createDialogArea( Composite container ) {
    Composite area = (Composite) super.createDialogArea( container );
    area.setLayoutData( GridDataBuilder.create().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, true ).build() );
    GridLayout layout = LayoutBuilder.create().setNumColumns( 1 ).setEqualWidth( false ).build();
    area.setLayout( layout );

    // The check-box pane is created on the dialog's container, not on the message area, so it sits
    // beside that area as a sibling.
    Composite checkBoxesPane = new Composite( container, SWT.NONE );
    checkBoxesPane.setLayoutData( GridDataBuilder.create().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, true ).build() );
    checkBoxesPane.setLayout( LayoutBuilder.create().setNumColumns( 1 ).build() );

    Button recordDeletionCtr = new Button( checkBoxesPane, SWT.CHECK );
    recordDeletionCtr.setText( "Record document deletion" );
    recordDeletionCtr.setSelection( true );

    Button recordUpdateCtr = new Button( checkBoxesPane, SWT.CHECK );
    recordUpdateCtr.setText( "Record document update" );
    recordUpdateCtr.setSelection( true );

    // Each listener gets both buttons so it can see the combined state of the two boxes.
    recordDeletionCtr.addSelectionListener( new DeletionSelectionListener( this, recordDeletionCtr, recordUpdateCtr ) );
    recordUpdateCtr.addSelectionListener( new UpdateSelectionListener( this, recordDeletionCtr, recordUpdateCtr ) );

    // Both boxes start checked, so both fields start out true.
    recordDeletion = recordDeletionCtr.getSelection();
    recordUpdate = recordUpdateCtr.getSelection();

    return area;
  }

  final void updateButtons( Button recordDeletionCtr, Button recordUpdateCtr ) {
    // enabling makes no sense when nothing would be recorded
    if ( !recordDeletionCtr.getSelection() && !recordUpdateCtr.getSelection() ) {
      // Buttons are found by the same label constants given to the constructor, so those constants
      // must stay in step with the label array.
      findButton( ENABLE_LABEL ).setEnabled( false );
      // Focus moves to Don't enable, the only button left enabled while nothing would be recorded.
      findButton( DONT_ENABLE_LABEL ).setFocus();
    } else {
      findButton( ENABLE_LABEL ).setEnabled( true );
    }
  }

  public boolean isRecordDeletion() {
    return recordDeletion;
  }

  public boolean isRecordUpdate() {
    return recordUpdate;
  }
}
