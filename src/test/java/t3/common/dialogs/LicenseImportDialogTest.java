/*
 * Tests that LicenseImportDialog refuses bad input with an error message and stores nothing. Each
 * test starts from a temporary home and a reloaded LicenseStore. importKey queues handlers that
 * fill the four form fields, submit the form, capture the text of the Error shell and then cancel
 * the form, so open returns CANCEL.
 */
package t3.common.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.testing.UiDriver;
import t3.utils.LicenseFiles;
import t3.utils.settings.LicenseStore;

class LicenseImportDialogTest {

    @TempDir Path home;
    private Shell parent;

    @BeforeEach
    void setUp() {
        System.setProperty("eldanex.home", home.toString());
        LicenseStore.getInstance().reload();
        parent = new Shell(Display.getDefault());
    }

    @AfterEach
    void tearDown() {
        UiDriver.reset();
        parent.dispose();
    }

    /** Fills the import form, submits it and returns the error it shows; the dialog is then cancelled. */
    private String importKey(String email, String key) {
        AtomicReference<String> error = new AtomicReference<>();
        UiDriver.onShell("License Management - Import new license", form -> {
            List<Text> fields = UiDriver.textFields(form);
            fields.get(0).setText("Ada");
            fields.get(1).setText("Lovelace");
            fields.get(2).setText(email);
            fields.get(3).setText(key);
            // The error handler is queued before Submit is pressed, because the error shell opens
            // while the press is being handled.
            UiDriver.onShell("Error", message -> {
                error.set(UiDriver.texts(message));
                UiDriver.press(message, "OK");
                // Cancel is posted with asyncExec so it runs once the error shell has closed and
                // control is back in the form's event loop.
                Display.getDefault().asyncExec(() -> UiDriver.press(form, "Cancel"));
            });
            UiDriver.press(form, "Submit");
        });
        // open blocks until the queued handlers cancel the dialog.
        assertEquals(Window.CANCEL, new LicenseImportDialog(parent).open());
        return error.get();
    }

    @Test
    void aPastedKeyIsRefusedAsCorruptedAndNotStored() {
        // Every line of the key text starts with "> ", and this form is expected to be refused as
        // corrupted.
        String error = importKey("ada@example.org", "> ---- LICENSE KEY ----\n>  QUJDREVGRw==\n> ---- END ----");
        assertTrue(error.contains("Your license key seems to be corrupted"), error);
        // Neither the settings nor a license file keep the refused key.
        assertNull(LicenseStore.getInstance().getLicenseKey());
        assertNull(LicenseFiles.getLicenseFile());
    }

    @Test
    void anInvalidEmailIsRefusedBeforeTheKeyIsRead() {
        // The email is checked first, so this message appears even though the key text is not a
        // real key.
        assertTrue(importKey("not an address", "---\nkey\n---").contains("Please enter a valid email address."));
    }

    @Test
    void aKeyOfANewerFormatIsNamedAsSuch() {
        // A header naming v2 gets its own message instead of the corrupted-key one.
        String error = importKey("ada@example.org", "--- LICENSE KEY v2 ---\nQUJD\n---");
        assertTrue(error.contains("only recognized by newer versions"), error);
    }
}
