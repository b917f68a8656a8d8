/*
 * Back-button handler for the restore results pager. It moves the shown range one page earlier on
 * the RestoreResultsTab, then works out again which navigation buttons are enabled.
 */
package t3.collectionhistory;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolItem;

class PageNavigationListener extends SelectionAdapter
{
  final Label pageLabel;
  final ToolItem backButton;
  final ToolItem forwardButton;
  final ToolItem firstButton;
  final Composite container;
  final RestoreResultsTab tab;

  PageNavigationListener( RestoreResultsTab owner, Label pageLabel, ToolItem backButton, ToolItem forwardButton, ToolItem firstButton, Composite container )
  {
    super();
    this.tab = owner;
    this.pageLabel = pageLabel;
    this.backButton = backButton;
    this.forwardButton = forwardButton;
    this.firstButton = firstButton;
    this.container = container;
  }

  @Override
  public void widgetSelected( SelectionEvent event )
  {
    // moves one page of 50 entries back
    int pageStart = tab.pageEnd - RestoreResultsTab.PAGE - RestoreResultsTab.PAGE;
    int pageEnd = tab.pageEnd - RestoreResultsTab.PAGE;

    // tab.pageEnd marks the end of the shown page, so the previous page runs from two pages back
    // to one page back. With a page size of 50 and pageEnd 100, the new range is 0 - 50. With
    // pageEnd 50, the start would be -50, so nothing moves.
    if ( pageStart >= 0 )
    {
      tab.resultsPager.setRange( pageStart, pageEnd );
      pageLabel.setText( pageStart + " - " + pageEnd );
      pageLabel.getParent().layout( true );
      tab.pageEnd = pageEnd;
    }

    // The buttons are recomputed even when the range did not move. After moving to 0 - 50, back
    // and first both turn off, because 50 minus one page is 0.
    backButton.setEnabled( tab.pageEnd - RestoreResultsTab.PAGE > 0 );
    forwardButton.setEnabled( tab.pageEnd < tab.resultsPager.getTotalCount() );
    firstButton.setEnabled( tab.pageEnd - RestoreResultsTab.PAGE >= RestoreResultsTab.PAGE );

    container.layout( true, true );
  }
}
