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
 * Shown when the update server cannot be reached. It has a single OK button and no other action.
 */
public class ServerUnreachableDialog extends Dialog {

    public ServerUnreachableDialog(Shell shell) {
        super(shell);
    }

    //Set title for dialog.
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Failed to reach update server");
    }

    //Create area where dialog elements are placed.
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        // The area fills and grabs space in both directions, so it grows when the dialog is
        // resized.
        container.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        // There are two columns, with the error icon on the left and the message link on the
        // right.
        container.setLayout(LayoutBuilder.create().setNumColumns(2).setExtendedMargins(20, 20, 20, 10).setSpacing(10, 10).build());

        Label warnIcon = new Label(container, SWT.NONE);
        warnIcon.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
        // The icon sits at the top of its cell horizontally and is centred vertically beside the
        // text.
        warnIcon.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.BEGINNING, SWT.CENTER).build());

        createContactLinkArea(container);

        return container;
    }

    //Create link area for contacting the support.
    private void createContactLinkArea(Composite container) {
        Link link = new Link(container, SWT.NONE);
        link.setText("Studio 3T failed to reach the update server. " + "Please check your connection and try again later.\n\n"
                + "If the issue persists, please contact us at <a href=\"mailto:support@vendor.example\">" + Url.supportEmail + "</a>.");
        // The link grabs only horizontal space, so the icon column keeps its natural width.
        link.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.CENTER, SWT.CENTER).build());

        // Hooks up the anchor in the link text so that clicking it does something.
        WidgetUtils.openLinksInBrowser(link);
    }

    //Create buttons for the dialog.
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
