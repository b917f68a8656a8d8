/*
 * Opens the main window on a local MongoServer that holds one shop.users document, selects that
 * collection in the tree and drives the validator editor dialog. Each test registers its dialog
 * steps with UiDriver.onShell before openValidator() opens the dialog, and reaches the editor
 * through the dialog's data. One test saves a validator, level and action, reads them back from
 * the collection options, and reopens the editor to see them again. The other drops the collection
 * while the editor is open and checks that the server's error appears in a message box while the
 * editor stays open.
 */
package t3.eldanex.gui.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.UiDriver;
import t3.utils.connman.settings.ServerEntry;

class ValidatorEditorTest {

    @TempDir
    Path home;
    MongoServer server;
    Shell shell;
    AppWindow window;
    Connection connection;

    @BeforeEach
    void open() {
        System.setProperty("eldanex.home", home.toString());
        server = MongoStandIn.start(0);
        shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        window = new AppWindow(shell);
        // The window opens its own connection to the server's port, and the first open connection
        // is then used to seed and read data.
        window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
        connection = window.getServiceLocator().getOpenConnections().get(0);
        connection.getDatabase("shop").getCollection("users").insertOne(new Document("email", "ada@example.com"));
        // refresh runs after the insert so that the tree lists shop and users. showItems then
        // selects users, which makes the dialog open for shop.users.
        window.host().refresh();
        window.host().showItems(List.of(window.host().findDatabase("shop").findCollection("users")));
    }

    @AfterEach
    void close() {
        UiDriver.reset();
        shell.dispose();
        server.shutdownNow();
    }

    @Test
    void theValidatorEditorSavesTheValidatorLevelAndActionAndShowsThemAgain() {
        UiDriver.onShell("Validator of shop.users", dialog -> {
            ValidatorEditor editor = (ValidatorEditor) dialog.getData();
            editor.validatorText.setText("{\"email\": {\"$exists\": true}}");
            editor.levelCombo.setText("moderate");
            editor.actionCombo.setText("warn");
            UiDriver.press(dialog, "OK");
        });
        window.openValidator();

        // listCollections reports each collection's options, and the users entry holds what the
        // editor saved.
        Document options = (Document) connection.getDatabase("shop").listCollections().into(new ArrayList<>()).stream()
                .filter(c -> c.get("name").equals("users")).findFirst().orElseThrow().get("options");
        assertEquals(new Document("email", new Document("$exists", true)), options.get("validator"));
        assertEquals("moderate", options.get("validationLevel"));
        assertEquals("warn", options.get("validationAction"));
        UiDriver.onShell("Validator of shop.users", dialog -> {
            ValidatorEditor editor = (ValidatorEditor) dialog.getData();
            assertTrue(editor.validatorText.getText().contains("$exists"));
            // Level and action are joined so that one assertion checks both combos.
            assertEquals("moderate warn", editor.levelCombo.getText() + " " + editor.actionCombo.getText());
            UiDriver.press(dialog, "Cancel");
        });
        window.openValidator();
    }

    @Test
    void aValidatorTheServerRefusesShowsItsErrorAndKeepsTheEditorOpen() {
        String[] error = new String[1];
        UiDriver.onShell("Validator of shop.users", dialog -> {
            // Dropping the collection while the editor is open makes the OK below fail with the
            // server's error.
            connection.getDatabase("shop").getCollection("users").drop();
            // This handler is registered before OK is pressed. It records the message text, closes
            // the box, and then cancels the editor, which is still open.
            UiDriver.onShell("Validator", message -> {
                error[0] = UiDriver.texts(message);
                message.close();
                UiDriver.press(dialog, "Cancel");
            });
            UiDriver.press(dialog, "OK");
        });
        window.openValidator();

        // error[0] doubles as the failure message.
        assertTrue(error[0].contains("ns does not exist"), error[0]);
    }
}
