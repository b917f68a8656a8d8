/*
 * Leaves the field unchanged when the clipboard holds no text. Unlike PasteClipboardListener it
 * shows no message, and exceptions from reading the clipboard are not caught here.
 */
package t3.common.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import t3.utils.Clipboard;

/**
 * Fills the token field from the clipboard when the control is selected.
 */
class TokenFillListener extends SelectionAdapter
{
  final Text tokenField;
  final LicenseImportDialog owner;

  TokenFillListener(LicenseImportDialog owner, Text tokenField) {
    this.owner = owner;
    this.tokenField = tokenField;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    String token = Clipboard.getText();
    if (token != null) {
      tokenField.setText(token);
    }
  }
}
