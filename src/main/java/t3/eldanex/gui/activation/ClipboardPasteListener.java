/*
 * When its control is selected, pastes the clipboard's text into the activation code field of the
 * given page, replacing the old text; a null clipboard result leaves the field untouched.
 */
package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.Clipboard;

class ClipboardPasteListener extends SelectionAdapter {
    final ActivationCodePage page;

    ClipboardPasteListener(ActivationCodePage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        String clipboardText = Clipboard.getText();
        if (clipboardText != null) {
            page.codeText.setText(clipboardText);
        }
    }
}
