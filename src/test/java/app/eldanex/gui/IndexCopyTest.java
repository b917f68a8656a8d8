/*
 * Copies two indexes of shop.users from the window's tree menu and pastes them onto shop.orders,
 * first failing and then succeeding. The paste reports through a "Process failed." dialog and the
 * status line, and the test waits on both by pumping SWT events. The helpers share the window
 * field. showIndexes opens a collection's Indexes node, items reads its tree items by label path,
 * and runMenu fires a menu item of the tree's context menu by its text.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.IndexOptions;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.UiDriver;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.nodes.CollectionNode;

class IndexCopyTest {

    @TempDir
    Path home;
    /**
     * Created per test instance and released in close().
     */
    MongoServer server = MongoStandIn.start(0);
    Shell shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
    AppWindow window;

    @AfterEach
    void close() {
        UiDriver.reset();
        shell.dispose();
        server.shutdownNow();
    }

    @Test
    void copiedIndexesArePastedIntoAnotherCollectionInTheBackground() {
        System.setProperty("eldanex.home", home.toString());
        window = new AppWindow(shell);
        window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
        MongoDatabase shop = window.getServiceLocator().getOpenConnections().get(0).getDatabase("shop");
        // A unique index on email and a compound index; only the unique one can clash with
        // existing data.
        shop.getCollection("users").createIndex(new Document("email", 1), new IndexOptions().unique(true));
        shop.getCollection("users").createIndex(new Document("email", -1).append("name", 1));
        // Two orders with the same email mean the unique index cannot be built on orders.
        shop.getCollection("orders").insertMany(List.of(new Document("email", "ada@example.com"), new Document("email", "ada@example.com")));
        window.host().refresh();
        showIndexes("users");
        ((Tree) window.host().getEventTarget()).setSelection(items("users").stream()
                .filter(i -> !i.getText().equals("_id_")).toArray(TreeItem[]::new));
        // The selection holds every users index except _id_, so both indexes created above are
        // copied.
        runMenu("Copy Index(es)");
        showIndexes("orders");
        String[] error = new String[1];
        UiDriver.onShell("Process failed.", message -> {
            error[0] = UiDriver.texts(message);
            message.close();
        });
        runMenu("Paste Index(es)");

        // orders holds the same email twice: the unique index is refused
        waitFor(() -> error[0] != null);
        assertTrue(error[0].contains("duplicate key"), error[0]);
        // The failure also shows in the window's status line.
        assertEquals("Copying indexes failed", window.getStatusPanel().getStatusLine().getMessage());

        // Deleting one of the duplicates with an empty filter leaves a single order, so pasting
        // the same copied indexes again succeeds.
        shop.getCollection("orders").deleteOne(new Document());
        runMenu("Paste Index(es)");
        waitFor(() -> "Copied indexes successfully".equals(window.getStatusPanel().getStatusLine().getMessage()));
        // The copied indexes keep their names and follow _id_ in the order they were created.
        assertEquals(List.of("_id_", "email_1", "email_-1_name_1"), items("orders").stream().map(TreeItem::getText).collect(Collectors.toList()));
    }

    /** Expands the collection in the tree and selects its Indexes node. */
    private void showIndexes(String collection) {
        CollectionNode node = window.host().findDatabase("shop").findCollection(collection);
        window.host().showItems(List.of(node));
        window.host().showItems(List.of(node.findIndexes(CollectionNode.INDEXES)));
    }

    /** The tree items of the collection's indexes. */
    private List<TreeItem> items(String collection) {
        // Starts at the children of the tree's first root item and walks down by label: shop, then
        // the collection, then its Indexes node. orElseThrow fails the test if a label is missing.
        TreeItem[] level = ((Tree) window.host().getEventTarget()).getItems()[0].getItems();
        for (String label : List.of("shop", collection, CollectionNode.INDEXES)) {
            level = Arrays.stream(level).filter(i -> i.getText().equals(label)).findFirst().orElseThrow().getItems();
        }
        return List.of(level);
    }

    private void runMenu(String text) {
        for (MenuItem item : ((Tree) window.host().getEventTarget()).getMenu().getItems()) {
            if (text.equals(item.getText())) {
                // Fires the first item with the exact text directly, without showing the menu.
                item.notifyListeners(SWT.Selection, null);
                return;
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /**
     * Pumps SWT events until the condition holds or 10 s pass, then asserts it, so a timeout fails
     * the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
