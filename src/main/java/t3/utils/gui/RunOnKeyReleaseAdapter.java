/*
 * Runs the given action each time a key is released on the control this listens to, whatever the
 * key.
 */
package t3.utils.gui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RunOnKeyReleaseAdapter extends KeyAdapter {
  final Runnable action;
  final ActionHost owner;

  RunOnKeyReleaseAdapter(ActionHost owner, Runnable action) {
    super();
    this.owner = owner;
    this.action = action;
  }
  
  public void keyReleased(KeyEvent event) {
    action.run();
  }
}
