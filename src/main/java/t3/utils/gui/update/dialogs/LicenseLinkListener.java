package t3.utils.gui.update.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Url;

class LicenseLinkListener extends SelectionAdapter {

    final LicenseRenewDialog dialog;

    LicenseLinkListener(LicenseRenewDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Launches the URL from RENEW_LICENSE_LINK, not the href in the link text.
        Program.launch(Url.renewLicenseUrl.asString());
    }

}
