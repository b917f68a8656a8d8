/*
 * Selection handler for the dialog's enable toggle: enabledControl follows the toggle's checked
 * state, then updateState lets the dialog recompute the rest.
 */
package t3.eldanex.gui.q.linking;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableToggleListener extends SelectionAdapter {
  final FieldDialog owner;

  EnableToggleListener(FieldDialog s) {
    super();
    owner = s;
  }

  @Override
  public void widgetSelected(SelectionEvent evt) {
    owner.enabledControl.setEnabled(owner.enableToggle.getSelection());
    owner.updateState();
  }
}
