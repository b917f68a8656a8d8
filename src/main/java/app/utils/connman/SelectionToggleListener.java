/*
 * Each time it fires, reads the owner's enable checkbox and enables or disables the owner's
 * controls to match it.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionToggleListener extends SelectionAdapter {

  final FileSettingsPanel owner;

  SelectionToggleListener(FileSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    boolean enable = owner.enableCheckbox.getSelection();
    owner.setControlsEnabled(enable);
  }
}
