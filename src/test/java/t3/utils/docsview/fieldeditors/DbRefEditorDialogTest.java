/*
 * Checks DbRefEditorDialog against a MongoServer from MongoStandIn: a stored DBRef is shown
 * through a CollectionView, edited in the dialog and written back through the documents panel. It
 * is then checked both by a reload through the view's query and by a direct read of the
 * collection. A second test expects OK to be refused on an empty dialog. Cleanup disposes the
 * shell before closing the connection and stopping the server.
 */
package t3.utils.docsview.fieldeditors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.DBRef;

import app.eldanex.gui.CollectionView;
import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.app.history.HistoryOptions;
import t3.testing.LocalServer;
import t3.utils.docsview.ValueFormatter;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

class DbRefEditorDialogTest {

    @Test
    void anEditedDbRefIsWrittenToTheServerAndReadBack() {
        MongoServer server = MongoStandIn.start(0);
        Connection connection = LocalServer.connect(server, "Local");
        Shell shell = new Shell(Display.getDefault());
        try {
            connection.getDatabase("shop").getCollection("orders")
                    .insertOne(new Document("_id", 1).append("buyer", new DBRef("users", 7)));
            CollectionView view = new CollectionView(shell, 0, connection, "shop", "orders");
            DocumentNode buyer = view.getDocumentsPanel().getDocuments().get(0).getChild("buyer");
            assertEquals(FieldType.DBREF, buyer.getType());

            DbRefEditorDialog dialog = new DbRefEditorDialog(shell, new ValueFormatter(), HistoryOptions.forUpdates());
            dialog.setInitialValue(buyer.getValue());
            dialog.setBlockOnOpen(false);
            dialog.open();
            assertEquals("users", dialog.collectionNameText.getText());
            // Only the database and the $id change; the $id typed as the text "8" must end up as
            // the number 8 in DBRef(crm, users, 8).
            dialog.databaseNameText.setText("crm");
            dialog.valueEditor.getText().setText("8");
            dialog.okPressed();
            assertEquals(Window.OK, dialog.getReturnCode());
            // writeValue must report true before the stored data is checked.
            assertTrue(view.getDocumentsPanel().writeValue(buyer, dialog.getDbRef()));

            Document stored = connection.getDatabase("shop").getCollection("orders").find().first();
            // The reload through the view and the raw read of the collection are two separate
            // reads that must agree.
            DBRef ref = (DBRef) view.getQuery().reload(1).getChild("buyer").getValue();
            assertEquals(new DBRef("crm", "users", 8), ref);
            assertEquals(ref, stored.get("buyer"));
        } finally {
            shell.dispose();
            connection.close();
            server.shutdownNow();
        }
    }

    @Test
    void aDbRefWithoutItsCollectionIsRefused() {
        Shell shell = new Shell(Display.getDefault());
        try {
            DbRefEditorDialog dialog = new DbRefEditorDialog(shell, new ValueFormatter(), HistoryOptions.forUpdates());
            dialog.setBlockOnOpen(false);
            dialog.open();
            // the $id type defaults to ObjectId with a new id; without $ref the dialog stays open
            shell.getDisplay().asyncExec(() -> closeMessage(shell));
            // If okPressed shows a message shell titled Error, the runnable queued above closes it
            // while events are dispatched, so the call returns instead of waiting for a click.
            dialog.okPressed();
            assertNull(dialog.getDbRef());
            assertTrue(dialog.getShell() != null && !dialog.getShell().isDisposed());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Closes each shell on the display titled Error that has a parent and is not the given shell;
     * shells without a parent are left open.
     */
    private static void closeMessage(Shell parent) {
        for (Shell child : parent.getDisplay().getShells())
            if (child != parent && child.getParent() != null && child.getText().equals("Error"))
                child.close();
    }
}
