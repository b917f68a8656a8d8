/*
 * Checks that the reset dialog enables its Reset button only when its two password fields hold the
 * same text, and that it hands that password over once confirmed. The test opens the dialog
 * without blocking and walks its widget tree to find the password fields and buttons. It then
 * types into the fields and fires a selection on Reset.
 */
package t3.utils.keystore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ResetKeyStoreDialogTest {

    /**
     * Collects password-style Text controls and every Button, depth-first in child order, so the
     * two fields come out as laid out. Because && binds tighter than ||, the test reads as
     * (password Text) or Button. The walk does not look inside a control it matched.
     */
    private static void collect(Control control, List<Control> found) {
        if (control instanceof Text text && (text.getStyle() & SWT.PASSWORD) != 0 || control instanceof Button) {
            found.add(control);
        } else if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                collect(child, found);
            }
        }
    }

    @Test
    void resetNeedsTwoEqualPasswordsAndHandsThemOver() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            ResetKeyStoreDialog dialog = new ResetKeyStoreDialog(shell);
            dialog.setBlockOnOpen(false);
            dialog.open();
            List<Control> found = new ArrayList<>();
            collect(dialog.getShell(), found);
            List<Text> fields = found.stream().filter(Text.class::isInstance).map(Text.class::cast).toList();
            Button ok = found.stream().filter(c -> c instanceof Button b && "Reset".equals(b.getText()))
                    .map(Button.class::cast).findFirst().orElseThrow();
            assertEquals(2, fields.size());
            // With both fields empty, Reset starts out disabled.
            assertFalse(ok.isEnabled());
            fields.get(0).setText("new-master");
            // The second entry is one character short, so the fields differ and Reset stays
            // disabled.
            fields.get(1).setText("new-maste");
            assertFalse(ok.isEnabled());
            fields.get(1).setText("new-master");
            assertTrue(ok.isEnabled());
            // Firing Selection runs Reset's listeners as a click would; the dialog must then end
            // with OK and keep the password that was entered.
            ok.notifyListeners(SWT.Selection, null);
            assertEquals(Window.OK, dialog.getReturnCode());
            assertArrayEquals("new-master".toCharArray(), dialog.getMasterPassword());
        } finally {
            // Disposed in finally, so a failed assertion does not leave the windows open for later
            // tests.
            shell.dispose();
        }
    }
}
