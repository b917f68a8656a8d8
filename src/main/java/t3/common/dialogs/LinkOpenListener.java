/*
 * Forwards a link click to the licence dialog's openUrl, passing the selection event's text as the
 * URL.
 */
package t3.common.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkOpenListener
        extends SelectionAdapter {
    final UltimateLicenseDialog dialog;

    LinkOpenListener(UltimateLicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.openUrl(e.text);
    }
}
