/*
 * Forwards the selection to the app window's OK handler, reached through the owning main menu bar.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkSelectionAdapter extends SelectionAdapter {
  final MainMenuBar owner;

  OkSelectionAdapter(MainMenuBar owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.appWindow.handleOk();
  }
}
