/*
 * Whenever the control this watches gains focus, focus is passed on to the owner's searchText
 * field.
 */
package t3.utils.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusRestorer extends FocusAdapter {
  final FilterTextBox owner;

  FocusRestorer(FilterTextBox owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.searchText.setFocus();
  }
}
