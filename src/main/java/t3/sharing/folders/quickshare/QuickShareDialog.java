/*
 * Collects comma-separated email addresses and sends a copy of one resource to each of them
 * through ShareApi.quickShare. okPressed first validates every address, then sends to them one at
 * a time. Any problem is shown in the title area's error line and keeps the dialog open.
 */
package t3.sharing.folders.quickshare;

import org.apache.commons.validator.routines.EmailValidator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.common.account.http.ApiResponse;
import t3.sharing.SharedResource;
import t3.sharing.api.ShareApi;

/** Sends one resource to the people named by email (comma separated). */
public class QuickShareDialog extends TitleAreaDialog {

    private final SharedResource resource;
    private Text emails;

    public QuickShareDialog(Shell shell, SharedResource resource) {
        super(shell);
        this.resource = resource;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        setTitle("Quick Share \"" + resource.getName() + "\"");
        setMessage("Enter the email addresses of the people to send a copy to, separated by commas.");
        new Label(area, SWT.NONE).setText("Email addresses");
        emails = new Text(area, SWT.BORDER);
        emails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return area;
    }

    @Override
    protected void okPressed() {
        String[] list = emails.getText().split("\\s*,\\s*");
        // Every address is checked before any is sent, so one bad entry means no one receives the
        // copy.
        for (String email : list) {
            if (!EmailValidator.getInstance().isValid(email)) {
                setErrorMessage("\"" + email + "\" is not a valid email address.");
                return;
            }
        }
        for (String email : list) {
            ApiResponse response = ShareApi.quickShare(email, resource.toDocument());
            // Sending stops at the first failure; the addresses before it have already been sent
            // to.
            if (response == null || !response.isSuccess()) {
                setErrorMessage("Sharing with " + email + " failed: "
                        + (response == null ? "the service could not be reached" : response.getMessage()));
                return;
            }
        }
        // The dialog closes with OK only after every send has succeeded.
        super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Share", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }
}
