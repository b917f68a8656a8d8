/*
 * Checks the round trip of an embedded document through ObjectEditorDialog: a user with an address
 * is inserted and loaded through a CollectionView, then opened in the dialog as indented JSON. The
 * address is replaced with relaxed JSON, confirmed with okPressed and written back through the
 * documents panel. The stored address must then equal the edited document with both of its fields.
 */
package t3.utils.docsview.fieldeditors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.CollectionView;
import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.app.history.HistoryOptions;
import t3.testing.LocalServer;
import t3.utils.docsview.ValueFormatter;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

class ObjectEditorDialogTest {

    @Test
    void anEditedObjectIsWrittenToTheServer() throws Exception {
        MongoServer server = MongoStandIn.start(0);
        Connection connection = LocalServer.connect(server, "Local");
        Shell shell = new Shell(Display.getDefault());
        try {
            connection.getDatabase("shop").getCollection("users")
                    .insertOne(new Document("_id", 1).append("address", new Document("city", "Oslo")));
            CollectionView view = new CollectionView(shell, 0, connection, "shop", "users");
            DocumentNode address = view.getDocumentsPanel().getDocuments().get(0).getChild("address");
            assertEquals(FieldType.OBJECT, address.getType());

            ObjectEditorDialog dialog = new ObjectEditorDialog(shell, new ValueFormatter(), HistoryOptions.forUpdates());
            // The initial value is a fresh Document equal to the stored address, not the node's
            // own value.
            dialog.setInitialValue(new Document("city", "Oslo"));
            dialog.setBlockOnOpen(false);
            dialog.open();
            // The expected text shows the editor's layout: quoted keys, " : " between key and
            // value, and four-space indentation.
            assertEquals("{\n    \"city\" : \"Oslo\"\n}", dialog.jsonEditor.getText());

            // Unquoted keys and a single-quoted string are used, so the parser must accept this
            // relaxed form.
            dialog.jsonEditor.setText("{city: 'Bergen', zip: 5003}");
            // parsed here first, so a parse failure fails the test instead of waiting on the message
            assertEquals(5003, new t3.utils.json.extended.parse.QueryBuilder().parse(dialog.jsonEditor.getText(), true).getNode("zip").getValue());
            dialog.okPressed();
            assertEquals(Window.OK, dialog.getReturnCode());
            assertTrue(view.getDocumentsPanel().writeValue(address, dialog.getDocument()));
            // zip was typed as 5003 and is expected as an Integer, so Document equality holds only
            // if it was stored as an int.
            assertEquals(new Document("city", "Bergen").append("zip", 5003),
                    connection.getDatabase("shop").getCollection("users").find().first().get("address"));
        } finally {
            shell.dispose();
            connection.close();
            server.shutdownNow();
        }
    }
}
