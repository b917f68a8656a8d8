package t3.eldanex.gui.index.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import com.mongodb.MongoException;
import com.mongodb.client.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.eldanex.gui.index.model.IndexModel;
import t3.testing.LocalServer;

class IndexEditorTest {

    private static MongoServer server;
    private static Connection connection;
    private final Display display = Display.getDefault();
    /**
     * A new builder for each test instance, so shown holds only the titles of the current test's
     * dialogs.
     */
    private final StringBuilder shown = new StringBuilder();

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
        connection = LocalServer.connect(server, "Local");
        // Gives the orders collection a document so that it exists before indexes are listed or
        // created.
        connection.getDatabase("shop").getCollection("orders").insertOne(new Document("a", 1));
    }

    @AfterAll
    static void stop() {
        connection.close();
        server.shutdownNow();
    }

    /**
     * Builds the editor with two keys, customer ascending and created descending, and creates its
     * widgets without opening the window.
     */
    private IndexEditor editor() {
        IndexEditor editor = new IndexEditor(new Shell(display), connection, "shop", "orders", null);
        editor.getIndexModel().addField("customer", 1);
        editor.getIndexModel().addField("created", -1);
        editor.create();
        return editor;
    }

    private static void click(Button button) {
        // notifyListeners alone does not change the check state, so the selection is flipped
        // first, as a real click would do.
        button.setSelection(!button.getSelection());
        button.notifyListeners(SWT.Selection, null);
    }

    /** Notes the title of the next message dialog and closes it. */
    private void answer() {
        display.timerExec(100, () -> {
            for (Shell shell : display.getShells()) {
                // A visible child shell whose title does not contain "index" is taken to be the
                // message dialog; shells with "index" in their title are passed over.
                if (shell.isVisible() && shell.getParent() != null && shell.getText() != null && !shell.getText().contains("index")) {
                    shown.append(shell.getText());
                    press(shell);
                    return;
                }
            }
            // Nothing has shown yet, so poll again in 100 ms.
            answer();
        });
    }

    private static void press(Control control) {
        // Walks the whole subtree and fires every button labelled "OK", not just the first one.
        if (control instanceof Button && "OK".equals(((Button) control).getText())) {
            control.notifyListeners(SWT.Selection, null);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                press(child);
            }
        }
    }

    @Test
    void uniqueTtlIndexOfTwoKeysIsCreated() {
        IndexEditor editor = editor();
        click(editor.optionsPanel.uniqueButton);
        click(editor.optionsPanel.ttlButton);
        editor.optionsPanel.expireText.setText("3600");
        editor.okPressed();

        Document index = connection.getDatabase("shop").getCollection("orders").listIndexes().into(new java.util.ArrayList<>()).stream()
                .filter(i -> "customer_1_created_-1".equals(i.get("name"))).findFirst().orElseThrow();
        assertEquals(new Document("customer", 1).append("created", -1), index.get("key"));
        assertEquals(true, index.get("unique"));
        // Read through Number, so the check holds whichever integer type the expiry comes back as.
        assertEquals(3600, ((Number) index.get("expireAfterSeconds")).intValue());
    }

    @Test
    void anEditThatTheServerRefusesLeavesTheOldIndex() {
        MongoCollection<Document> items = connection.getDatabase("shop").getCollection("items");
        // Two documents share sku 1, so a unique index on sku cannot be built and the save must
        // fail.
        items.insertMany(java.util.List.of(new Document("sku", 1), new Document("sku", 1)));
        items.createIndex(new Document("sku", 1));
        IndexModel unique = new IndexModel();
        unique.addField("sku", 1);
        unique.setUnique(true);
        assertThrows(MongoException.class,
                () -> unique.save(connection.getDatabase("shop"), "items", "sku_1"));
        // sku_1 is still in place after the failed save, so the old index is kept when its
        // replacement is refused.
        assertTrue(items.listIndexes().into(new java.util.ArrayList<>()).stream().anyMatch(i -> "sku_1".equals(i.get("name"))));
    }

    /** The key kind is edited through the Value column's drop-down, as a click on the cell opens it. */
    @Test
    void keyKindIsEditedInTheTable() {
        IndexEditor editor = new IndexEditor(new Shell(display), connection, "shop", "orders", null);
        editor.getIndexModel().addField("total", 1);
        // Without blocking, open returns at once; the loop then dispatches pending events so the
        // table is laid out and its cells have bounds.
        editor.setBlockOnOpen(false);
        editor.open();
        while (display.readAndDispatch()) {
        }
        Table table = find(editor.getShell());
        table.setSelection(0);
        Rectangle cell = table.getItem(0).getBounds(1);
        Event click = new Event();
        click.button = 1;
        click.x = cell.x + 5;
        click.y = cell.y + 3;
        // A synthetic left-button press a few pixels inside the row's second cell opens the cell
        // editor, a CCombo that becomes the table's first child.
        table.notifyListeners(SWT.MouseDown, click);
        CCombo combo = (CCombo) table.getChildren()[0];
        // Choosing entry 1 of the drop-down turns the ascending key 1 into -1, and
        // DefaultSelection commits the change to the model.
        combo.select(1);
        combo.notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals(new Document("total", -1), editor.getIndexModel().getKeys());
        editor.close();
    }

    /**
     * Searches depth-first for the first Table under the control, or returns null.
     */
    private static Table find(Control control) {
        if (control instanceof Table) {
            return (Table) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Table table = find(child);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }

    @Test
    void invalidTtlIsRefused() {
        IndexEditor editor = editor();
        click(editor.optionsPanel.ttlButton);
        editor.optionsPanel.expireText.setText("abc");
        // Text that is not a number leaves the model's expiry unset.
        assertNull(editor.getIndexModel().getExpireAfter());
        // Queued before validate, which shows the "Invalid Expire After" message and returns
        // false.
        answer();
        assertFalse(editor.optionsPanel.validate());
        assertEquals("Invalid Expire After", shown.toString());
    }

    @Test
    void sparseIsRefusedWithPartialFilter() {
        IndexEditor editor = editor();
        click(editor.optionsPanel.collation.partialButton);
        // Queued before the sparse click: with the partial filter on, sparse is refused with a
        // "Sparse Index" message, its check box is cleared again and the model stays not sparse.
        answer();
        click(editor.optionsPanel.sparseButton);
        assertFalse(editor.optionsPanel.sparseButton.getSelection());
        assertFalse(editor.getIndexModel().isSparse());
        assertTrue(editor.optionsPanel.collation.partialButton.getSelection());
        assertEquals("Sparse Index", shown.toString());
    }
}
