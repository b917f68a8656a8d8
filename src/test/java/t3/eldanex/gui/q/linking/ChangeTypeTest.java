/*
 * Tests for changing field types. The first test drives the wizard's dialogs through UiDriver
 * against a MongoStandIn server. The second checks how the type dialog derives its fallback value.
 * The third checks how FieldTypeChanger.apply converts stored values. The UI tests register shell
 * handlers before the blocking open call and record what they read in one-element arrays, because
 * lambdas can only capture effectively final locals.
 */
package t3.eldanex.gui.q.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.eldanex.gui.fields.FieldTypeChanger;
import t3.eldanex.gui.fields.WizardSettings;
import t3.eldanex.gui.fields.model.FieldEntry;
import t3.testing.LocalServer;
import t3.testing.UiDriver;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.gui.ValueCombo;

class ChangeTypeTest {

    /** Add fields... of the wizard opened on a collection lists the scanned fields in a check box tree. */
    @Test
    void fieldsOfTheCollectionAreOfferedWithCheckBoxes() {
        MongoServer server = MongoStandIn.start(0);
        Connection connection = LocalServer.connect(server, "Local");
        Shell shell = new Shell(Display.getDefault());
        // The handlers write here and the assertions after open read it, so one-element arrays
        // stand in for mutable locals.
        int[] style = new int[1];
        String[] first = new String[1];
        try {
            connection.getDatabase("shop").getCollection("items").insertOne(new Document("_id", 1).append("qty", 5));
            UiDriver.reset();
            // Both handlers are registered before FieldTypeChanger.open, since the assertions
            // after open depend on what they recorded.
            UiDriver.onShell("Change field types of shop.items", wizard -> {
                UiDriver.onShell("Choose fields", fields -> {
                    Tree tree = UiDriver.find(fields, Tree.class);
                    style[0] = tree.getStyle();
                    first[0] = tree.getItem(0).getText();
                    // closed once the field tree's background registration has shown its page
                    Display.getDefault().timerExec(500, () -> {
                        UiDriver.press(fields, "Cancel");
                        UiDriver.press(wizard, "Cancel");
                    });
                });
                // Pressing this button raises the Choose fields shell, which the inner handler
                // above reacts to.
                UiDriver.press(wizard, "Add fields...");
            });
            // The asserts read values that the handlers stored while this call ran.
            FieldTypeChanger.open(shell, connection, "shop", "items");
            assertEquals("qty", first[0]);
            // The mask keeps only the check bit, so the result equals SWT.CHECK exactly when the
            // tree was built with check boxes.
            assertEquals(SWT.CHECK, style[0] & SWT.CHECK);
        } finally {
            shell.dispose();
            connection.close();
            server.shutdownNow();
        }
    }

    @Test
    void fallbackIsConvertedFromTheFieldsOwnType() {
        Shell shell = new Shell(Display.getDefault());
        try {
            ChangeTypeDialog dialog = new ChangeTypeDialog(shell, new FieldEntry(new DocumentNode("qty", FieldType.NUMBER_INT, 3), FieldType.NUMBER_INT, 3),
                    "qty", Map.of(FieldType.NUMBER_INT, 2.0));
            // Without blocking, open returns at once, and the test can pick a type and press OK
            // itself.
            dialog.setBlockOnOpen(false);
            dialog.open();
            ((ValueCombo<FieldType>) UiDriver.find(dialog.getShell(), ValueCombo.class)).select(FieldType.STRING);
            dialog.okPressed();
            assertEquals(FieldType.STRING, dialog.getSelectedType());
            // The expected "3" is the field's own value 3 as a string, not the 2.0 given for
            // NUMBER_INT in the map.
            assertEquals("3", dialog.getFallbackValue());
        } finally {
            shell.dispose();
        }
    }

    @Test
    void valuesAreConvertedAndTheUnconvertibleGetTheFallback() {
        MongoServer server = MongoStandIn.start(0);
        Connection connection = LocalServer.connect(server, "Local");
        try {
            var items = connection.getDatabase("shop").getCollection("items");
            // Document 3 has no qty, so it is neither counted nor given the field.
            items.insertMany(List.of(new Document("_id", 1).append("qty", "5"), new Document("_id", 2).append("qty", "many"),
                    new Document("_id", 3).append("name", "no qty"), new Document("_id", 4).append("qty", 5_000_000_000L),
                    new Document("_id", 5).append("qty", 2.5)));
            WizardSettings changes = new WizardSettings();
            changes.setTypes(Map.of("qty", FieldType.NUMBER_INT));
            changes.setFallbacks(Map.of("qty", 0));
            // The four changed documents are 1 to 5 without 3. Their values map as follows: "5"
            // becomes 5, while "many", 5000000000 and 2.5 each become the fallback 0.
            assertEquals(4, FieldTypeChanger.apply(items, changes));
            // numbers outside the Int32 range or with a fraction are not wrapped or cut: they get the fallback
            assertEquals(List.of(5, 0, 0, 0), items.find(new Document("qty", new Document("$exists", true))).map(d -> d.get("qty")).into(new java.util.ArrayList<>()));
        } finally {
            connection.close();
            server.shutdownNow();
        }
    }
}
