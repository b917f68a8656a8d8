/*
 * Refresh button handler; each selection calls refresh on its ButtonRow owner's tab.
 */
package t3.collectionhistory;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter
{
  final ButtonRow owner;

  RefreshSelectionListener( ButtonRow owner )
  {
    super();
    this.owner = owner;
  }

  @Override
  public void widgetSelected( SelectionEvent event )
  {
    owner.tab.refresh();
  }
}
