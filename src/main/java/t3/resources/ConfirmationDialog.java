package t3.resources;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionNode;

/**
 * Asks before connections are moved into or out of a shared folder: the others who share the
 * folder see the change, and open sessions of the connections are closed.
 */
public class ConfirmationDialog extends MessageDialog {

    public ConfirmationDialog(Shell parent, List<ConnectionNode> conflicting) {
        // Button 0 is OK and also the default. Each conflicting name goes on its own indented
        // line.
        super(parent, "Move to another folder", null,
                "The following items will be copied to the target folder and removed from their current folder."
                        + " Their open sessions and tabs will be closed:\n\n"
                        + conflicting.stream().map(n -> "  " + n.getName()).collect(Collectors.joining("\n")),
                MessageDialog.CONFIRM, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
    }

    @Override
    public int open() {
        // OK's index maps to OK. Cancel, or closing the dialog without pressing a button, gives
        // CANCEL.
        return super.open() == 0 ? OK : CANCEL;
    }
}
