/*
 * Shows a read-only, two-column sheet of a shared folder's details, assembled each time the dialog
 * area is created. The member list comes from ShareApi.getPermissions and the resource count from
 * NodeIndex, both looked up by the folder id in hex. The creation time is read from the id's own
 * timestamp, and the only button is Close.
 */
package t3.sharing.folders.properties;

import java.time.Instant;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.nodes.NodeIndex;
import t3.sharing.ShareRecipient;
import t3.sharing.SharedFolder;
import t3.sharing.api.ShareApi;

/** A shared folder's name, creation date, the user's role, members and resource count. */
public class FolderPropertiesDialog extends Dialog {

    private final SharedFolder folder;

    public FolderPropertiesDialog(SharedFolder folder) {
        super(Display.getDefault().getActiveShell());
        this.folder = folder;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Folder properties");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        String id = folder.getId().toHexString();
        List<ShareRecipient> members = ShareApi.getPermissions(id);
        row(area, "Name", folder.getName());
        // The id's timestamp counts seconds since the epoch; Instant.toString prints it in
        // ISO-8601 form in UTC.
        row(area, "Created", Instant.ofEpochSecond(folder.getId().getTimestamp()).toString());
        row(area, "Your access", folder.getAccessLevel().getDisplayName());
        // Each member shows its name, or its email when the name is empty, then its access level
        // in parentheses with ", invited" added while it is not active.
        row(area, "Members", String.join(", ", members.stream()
                .map(m -> (m.getName().isEmpty() ? m.getEmail() : m.getName()) + " (" + m.getAccessLevel().getDisplayName()
                        + (m.isActive() ? "" : ", invited") + ")").toList()));
        row(area, "Resources", Integer.toString(NodeIndex.getShared(id).size()));
        return area;
    }

    /**
     * Each call adds two labels and so fills exactly one row of the two-column grid; the value
     * label is created with the WRAP style.
     */
    private static void row(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label + ":");
        new Label(parent, SWT.WRAP).setText(value);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Close is mapped to OK_ID, so pressing it just closes the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
}
