/*
 * Selection handler that tells the owning connection tree view to refresh itself; the event is
 * ignored.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionAdapter extends SelectionAdapter {
  final ConnectionTreeView owner;

  RefreshSelectionAdapter(ConnectionTreeView owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.refresh();
  }
}
