/*
 * Drives a CodeEditorDialog without blocking: it opens on a Code value, and the test reads and
 * replaces the text of the StyledText found in the dialog's shell. It then fires the default
 * button's Selection event as a click would and checks the result.
 */
package t3.utils.docsview.fieldeditors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bson.types.Code;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.app.history.HistoryOptions;
import t3.testing.UiDriver;
import t3.utils.docsview.ValueFormatter;

class CodeEditorDialogTest {

    @Test
    void theEditedCodeIsReadAfterOk() {
        Shell shell = new Shell(Display.getDefault());
        try {
            CodeEditorDialog dialog = new CodeEditorDialog(shell, new ValueFormatter(), HistoryOptions.forUpdates());
            dialog.setInitialValue(new Code("f()"));
            // Without this, open() would run a modal event loop and the test would stop here until
            // the dialog closed.
            dialog.setBlockOnOpen(false);
            dialog.open();
            StyledText text = UiDriver.find(dialog.getShell(), StyledText.class);
            assertEquals("f()", text.getText());
            text.setText("g()");
            dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, null);
            assertEquals(Window.OK, dialog.getReturnCode());
            // The result is a new Code built from the edited text and compared by value.
            assertEquals(new Code("g()"), dialog.getResult());
        } finally {
            shell.dispose();
        }
    }

}
