package t3.utils.gui.update.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Url;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Tells the user a new version exists and links to license renewal. It has a single OK button.
 */
public class LicenseRenewDialog extends Dialog {

    private String version;

    public LicenseRenewDialog(Shell shell, String version) {
        super(shell);
        this.version = version;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Update Available");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        container.setLayout(LayoutBuilder.create().setNumColumns(2).setMargins(10, 10).build());

        createRenewLinkArea(container);

        return container;
    }

    private void createRenewLinkArea(Composite container) {
        Link link = new Link(container, SWT.NONE);
        // An empty version string leaves out the parenthesised part. A null version would throw
        // here.
        link.setText("A new version " + (version.isEmpty() ? "" : "(" + version + ") ") + "of Studio 3T has been released.\n\n"
                + "To continue receiving updates for Studio 3T,\n"
                + "please renew your license at <a href=\"#internal-link\">" + Url.renewLicenseUrl + "</a>");
        link.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.CENTER, SWT.CENTER).build());

        link.addSelectionListener(new LicenseLinkListener(this));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
