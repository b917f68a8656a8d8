/*
 * Checks that an input dialog given no validator still turns OK off while its text is empty and
 * turns it on again once text is entered. An anonymous subclass reaches the protected getButton to
 * read the state of OK.
 */
package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ValidatingInputDialogTest {

    @Test
    void withoutAValidatorOkComesBackOnceTheEmptiedFieldIsFilled() {
        Shell shell = new Shell(Display.getDefault());
        try {
            // The last argument is the null validator, and the field starts with "a".
            var dialog = new ValidatingInputDialog(shell, "Rename", "Name:", "a", null) {
                boolean okEnabled() {
                    return getButton(IDialogConstants.OK_ID).isEnabled();
                }
            };
            dialog.setBlockOnOpen(false);
            dialog.open();
            // Text.setText raises Modify events, so the dialog reacts as it would to typing.
            dialog.getText().setText("");
            assertFalse(dialog.okEnabled());
            dialog.getText().setText("b");
            assertTrue(dialog.okEnabled());
        } finally {
            shell.dispose();
        }
    }
}
