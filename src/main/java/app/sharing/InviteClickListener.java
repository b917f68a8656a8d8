/*
 * Forwards a click on the invite toolbar item to the owning page's email-input invite logic.
 */
package app.sharing;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InviteClickListener extends SelectionAdapter {
  final SharePage owner;

  InviteClickListener(SharePage owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.inviteFromInput();
  }
}
