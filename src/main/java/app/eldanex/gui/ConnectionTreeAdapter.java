/*
 * On selection, asks the owning connection tree view to select its part named "connectionTree";
 * the event contents are not read.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionTreeAdapter extends SelectionAdapter {
  final ConnectionTreeView owner;

  ConnectionTreeAdapter(ConnectionTreeView owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.selectPart("connectionTree");
  }

}
