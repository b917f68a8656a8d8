/*
 * Forwards every selection event to the owner's runAction and ignores the event's details.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InvokeActionListener extends SelectionAdapter {

  final ActionHost owner;

  InvokeActionListener(ActionHost owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.runAction();
  }
}
