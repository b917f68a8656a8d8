package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.uuid.BsonConverter;

class SecretsEditorTest {

    @Test
    void fieldNamesShowAsWrittenAndTheLastAnswerDecidesTheConfirmation() {
        Shell shell = new Shell(Display.getDefault());
        try {
            SecretsEditor editor = new SecretsEditor(shell, "Secrets", BsonConverter.asRootField(new Document("<key>", "a & b")));
            editor.setBlockOnOpen(false);
            editor.open();
            assertEquals("<key>", editor.viewer.getTree().getItem(0).getText());

            editor.host.acceptButton.notifyListeners(SWT.Selection, null);
            editor.host.declineButton.notifyListeners(SWT.Selection, null);
            editor.host.acceptButton.notifyListeners(SWT.Selection, null);
            editor.getShell().getDefaultButton().notifyListeners(SWT.Selection, null);
            assertEquals(Window.OK, editor.getReturnCode());
            assertEquals(null, editor.getShell());
        } finally {
            shell.dispose();
        }
    }
}
