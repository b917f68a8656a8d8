/*
 * On selection, hands the address from Url.securityChecklistUrl to Program.launch, which opens it
 * with the system's default handler.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenHelpListener extends SelectionAdapter {

  final LinkPanel owner;

  OpenHelpListener(LinkPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Program.launch(t3.utils.Url.securityChecklistUrl.asString());
  }
}
