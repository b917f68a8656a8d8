/*
 * Opens OptionsDialog for a named connection with a user name and the SHA256 mechanism, then finds
 * widgets by the text they show in the live widget tree. It checks that the password label is wide
 * enough for its text. It then checks that replacing the user name and pressing Save writes the
 * new name back to the MongoConnection while the mechanism stays unchanged.
 */
package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import t3.testing.UiDriver;
import t3.utils.connman.settings.AuthenticationSettings;

class OptionsDialogTest {

    /**
     * Depth-first search. The control itself matches when it is a Label, CLabel or Text showing
     * exactly the given text; otherwise each child of a Composite is searched in order and the
     * first hit is returned, or null if the subtree has none.
     */
    private static Control find(Control control, String text) {
        if (control instanceof Label l && text.equals(l.getText()) || control instanceof CLabel c && text.equals(c.getText())
                || control instanceof Text t && text.equals(t.getText())) {
            return control;
        }
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                Control found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theEditorShowsThePasswordLabelAndSavesTheLogin() {
        MongoConnection connection = new MongoConnection();
        connection.setName("Orders");
        connection.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.SHA256);
        connection.getAuthentication().setUsername("ada");
        Shell shell = new Shell(Display.getDefault());
        OptionsDialog dialog = new OptionsDialog(shell, connection);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            Control label = find(dialog.getShell(), "Password:");
            // The GC measures the text in the label's own font and is disposed at once, since it
            // holds a native resource.
            GC gc = new GC(label);
            int textWidth = gc.textExtent("Password:").x;
            gc.dispose();
            // The label's preferred width must be at least the measured text width, or the text
            // would be cut off.
            assertTrue(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x >= textWidth, "the label shows its text");

            ((Text) find(dialog.getShell(), "ada")).setText("bob");
            assertTrue(UiDriver.press(dialog.getShell(), "Save"));
            assertEquals("bob", connection.username());
            assertEquals(AuthenticationSettings.Mechanism.SHA256, connection.authMechanism());
        } finally {
            shell.dispose();
        }
    }
}
