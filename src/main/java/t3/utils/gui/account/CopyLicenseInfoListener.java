/*
 * On a button press, writes one line for every licence the registry lists to the clipboard,
 * replacing its previous text.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.licensing.License;
import t3.utils.Clipboard;
import t3.utils.gui.license.LicenseRegistry;

/** Puts one line per licence (name, status, details) on the clipboard. */
class CopyLicenseInfoListener extends SelectionAdapter {

    final AccountPanel owner;

    CopyLicenseInfoListener(AccountPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        StringBuilder text = new StringBuilder();
        // The registry returns untyped entries that are cast to License, so any entry of another
        // type throws here.
        for (Object o : LicenseRegistry.listLicenses(true)) {
            License license = (License) o;
            // Each line is name, status and details joined by " - ", ending in the platform line
            // separator.
            text.append(license.getDisplayName()).append(" - ").append(license.getStatus())
                    .append(" - ").append(license.getDisplayInfoString()).append(System.lineSeparator());
        }
        Clipboard.copyText(text.toString());
    }
}
