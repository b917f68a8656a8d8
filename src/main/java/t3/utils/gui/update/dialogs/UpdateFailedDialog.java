package t3.utils.gui.update.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Url;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Shown after a failed download. It offers support contact details and a single OK button.
 */
public class UpdateFailedDialog extends Dialog {

    public UpdateFailedDialog(Shell shell) {
        super(shell);
    }

    //Set title for dialog.
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Update Failed");
    }

    //Create area where dialog elements are placed.
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        container.setLayout(LayoutBuilder.create().setNumColumns(2).setMargins(10, 10).build());

        Label warnIcon = new Label(container, SWT.NONE);
        warnIcon.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
        // The indent moves the icon 10 pixels in from the left edge.
        warnIcon.setLayoutData(GridDataBuilder.createFilled()
                .setAlignment(SWT.BEGINNING, SWT.CENTER)
                .setIndent(10, 0).build());

        createContactLinkArea(container);

        return container;
    }

    //Create link area for contacting the support.
    private void createContactLinkArea(Composite container) {
        Link link = new Link(container, SWT.NONE);
        link.setText("The update download has failed. Please try again later.\n\n"
                + "If the issue persists, please contact us at <a href=\"mailto:support@vendor.example\">" + Url.supportEmail + "</a>.");
        link.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.CENTER, SWT.CENTER).build());

        WidgetUtils.openLinksInBrowser(link);
    }

    //Create buttons for the dialog.
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
