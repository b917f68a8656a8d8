/*
 * Pastes clipboard text into the owning licence import dialog's key field when the control is
 * selected. An empty clipboard or a read failure is reported in an information dialog on the given
 * composite's shell, and the field is left unchanged.
 */
package t3.common.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.utils.Clipboard;

class PasteClipboardListener extends SelectionAdapter
{
  final Composite parent;
  final LicenseImportDialog owner;

  PasteClipboardListener(LicenseImportDialog owner, Composite parent) {
    this.owner = owner;
    this.parent = parent;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    try {
      String clipboardText = Clipboard.getText();
      // A null result means the clipboard holds no text.
      if (null == clipboardText) {
        MessageDialog.openInformation(parent.getShell(), "Information", "The clipboard doesn't contain any text.");
      } else {
        owner.licenseKeyField.setText(clipboardText);
      }
    } catch (Exception e) {
      // Any exception, from reading or from setting the field, ends up here.
      MessageDialog.openInformation(parent.getShell(), "Information", "Couldn't read from the clipboard:\n\n" + e.getMessage());
    }
  }
}
