/*
 * Checks that choosing the private-key method in the login dialog's method combo hides the
 * password row, shows the key and passphrase rows, and turns the OK button back on. The dialog
 * opens without blocking. One search helper finds either the combo or a label by its text.
 */
package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class PrivateKeyDialogTest {

    /** The first combo, or the label with the text, under the control. */
    private static Control find(Control control, String labelText) {
        // A null label text switches the helper to combo search. Otherwise only a Label whose text
        // is exactly equal matches, so the trailing colon counts.
        if (labelText == null ? control instanceof Combo : control instanceof Label && labelText.equals(((Label) control).getText())) {
            return control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Control found = find(child, labelText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void privateKeyMethodShowsItsRowsAndEnablesOk() {
        Shell shell = new Shell(Display.getDefault());
        try {
            PrivateKeyDialog dialog = new PrivateKeyDialog(shell, null, null, "admin");
            dialog.setBlockOnOpen(false);
            dialog.open();
            // Before any change, the password label is the one shown and the private-key label is
            // hidden.
            assertTrue(find(dialog.getShell(), "Password:").getVisible());
            assertFalse(find(dialog.getShell(), "Private key:").getVisible());
            // OK is turned off by hand first, so the last assertion shows that the method change
            // itself turns it back on.
            dialog.getButton(IDialogConstants.OK_ID).setEnabled(false);

            Combo method = (Combo) find(dialog.getShell(), null);
            // After index 1 is chosen the key rows appear. select() fires no event, so the notify
            // on the next line is needed.
            method.select(1);
            method.notifyListeners(SWT.Selection, null);

            assertTrue(find(dialog.getShell(), "Private key:").getVisible());
            assertTrue(find(dialog.getShell(), "Passphrase:").getVisible());
            assertFalse(find(dialog.getShell(), "Password:").getVisible());
            assertTrue(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
        } finally {
            shell.dispose();
        }
    }
}
