/*
 * Selection handler that asks the app window, reached through the connection tree view, to close
 * its window; the event itself is ignored.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseWindowAdapter extends SelectionAdapter {
  final ConnectionTreeView owner;

  CloseWindowAdapter(ConnectionTreeView owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.appWindow.closeWindow();
  }

}
