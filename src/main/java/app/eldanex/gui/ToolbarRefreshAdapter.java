/*
 * On selection, has the owning connection tree view refresh its toolbar; no data from the event is
 * used.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarRefreshAdapter extends SelectionAdapter {
  final ConnectionTreeView owner;

  ToolbarRefreshAdapter(ConnectionTreeView owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.refreshToolbar();
  }
}
