/*
 * Builds a one-column row that holds only the Refresh button of the Collection History tab. The
 * button's clicks go to a RefreshSelectionListener that is given this row.
 */
package t3.collectionhistory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.LayoutBuilder;

/**
 * The button row of the Collection History tab.
 */
class ButtonRow extends Composite
{
  /**
   * The owning view, reachable from this row by the listener that receives it.
   */
  final CollectionHistoryView tab;
  final Button refreshButton;

  ButtonRow( Composite parent, CollectionHistoryView tab )
  {
    super( parent, SWT.NONE );
    this.tab = tab;
    setLayout( LayoutBuilder.create().setNumColumns( 1 ).setMargins( 0, 0 ).build() );
    refreshButton = new Button( this, SWT.PUSH );
    refreshButton.setText( "Refresh" );
    refreshButton.addSelectionListener( new RefreshSelectionListener( this ) );
  }
}
