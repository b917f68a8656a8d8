/*
 * Lists the pending folder invitations in a check table, all ticked at first, and answers the
 * ticked ones according to the button pressed. The rows come from a snapshot taken when the dialog
 * is constructed, and each row carries its invitation as data so that buttonPressed can read it
 * back. Every answer goes through InvitationResponder, which refreshes the folders and invitations
 * after each single answer.
 */
package t3.sharing.folders;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import t3.sharing.SharedFolderInvitation;
import t3.sharing.client.InvitationService;

/** "Review invites": the pending folder invitations, to accept or decline the ticked ones. */
public class ReviewInvitesDialog extends Dialog {

    /**
     * A client id above the JFace standard ids, so Decline cannot clash with OK or Cancel.
     */
    private static final int DECLINE_ID = IDialogConstants.CLIENT_ID + 1;
    private final List<SharedFolderInvitation> invitations;
    private Table table;

    public ReviewInvitesDialog(Shell shell) {
        super(shell);
        // List.copyOf gives an unmodifiable snapshot, so the rows stay as they were even if the
        // service's list is fetched again while the dialog is open.
        invitations = List.copyOf(InvitationService.INSTANCE.getInvitations());
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Review invites");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("You were invited to these shared folders:");
        table = new Table(area, SWT.CHECK | SWT.BORDER);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        for (SharedFolderInvitation invitation : invitations) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(invitation.getName() + " (from " + invitation.getInviter() + ")");
            item.setChecked(true);
            item.setData(invitation);
        }
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Accept", true);
        createButton(parent, DECLINE_ID, "Decline", false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Both answers act only on ticked rows; with none ticked, the dialog simply closes.
        if (buttonId == IDialogConstants.OK_ID || buttonId == DECLINE_ID) {
            for (TableItem item : table.getItems()) {
                if (!item.getChecked())
                    continue;
                SharedFolderInvitation invitation = (SharedFolderInvitation) item.getData();
                if (buttonId == DECLINE_ID)
                    InvitationResponder.INSTANCE.declineSharedFolderInvitation(invitation);
                else
                    InvitationResponder.INSTANCE.acceptSharedFolderInvitation(invitation);
            }
            // Returning here skips super.buttonPressed, so okPressed never runs for Accept; Cancel
            // and any other id fall through to the default handling.
            close();
            return;
        }
        super.buttonPressed(buttonId);
    }
}
