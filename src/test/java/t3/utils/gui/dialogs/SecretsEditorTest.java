/*
 * Opens the secrets editor on a document with one field. The tree must show the field name "<key>"
 * exactly as written, not read as markup. After Accept, Decline and Accept are pressed in turn,
 * Confirm must close the editor with OK.
 */
package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

import app.utils.uuid.BsonConverter;
import t3.testing.UiDriver;

class SecretsEditorTest {

    @Test
    void fieldNamesShowAsWrittenAndTheLastAnswerDecidesTheConfirmation() {
        Shell shell = new Shell(Display.getDefault());
        try {
            SecretsEditor editor = new SecretsEditor(shell, "Secrets", BsonConverter.asRootField(new Document("<key>", "a & b")));
            editor.setBlockOnOpen(false);
            editor.open();
            assertEquals("<key>", UiDriver.find(editor.getShell(), Tree.class).getItem(0).getText());

            // The answers alternate, so only the last one, Accept, is in force when Confirm is
            // pressed.
            UiDriver.press(editor.getShell(), "Accept");
            UiDriver.press(editor.getShell(), "Decline");
            UiDriver.press(editor.getShell(), "Accept");
            UiDriver.press(editor.getShell(), "Confirm");
            assertEquals(Window.OK, editor.getReturnCode());
            // A null shell shows that the editor has actually closed, not just set its return
            // code.
            assertEquals(null, editor.getShell());
        } finally {
            shell.dispose();
        }
    }

}
