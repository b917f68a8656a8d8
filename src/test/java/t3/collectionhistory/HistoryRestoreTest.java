package t3.collectionhistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.restore.RestoreWork;
import app.utils.connman.Connection;
import t3.testing.LocalServer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import java.util.concurrent.TimeUnit;
import t3.collectionhistory.selection.DocumentSelection;
import t3.core.persistence.history.store.HistoryStore;
import t3.utils.settings.LicenseStore;

class HistoryRestoreTest {

    private static MongoServer server;
    private static MongoClient client;
    /**
     * Set only when this class created the main window, so stop disposes only that window.
     */
    private static Shell windowShell;

    @BeforeAll
    static void start() throws java.io.IOException {
        // The home is set only when no earlier test set it, so a run of this class alone still
        // gets a temporary home.
        if (System.getProperty("eldanex.home") == null)
            System.setProperty("eldanex.home", java.nio.file.Files.createTempDirectory("cmp-home").toString());
        server = MongoStandIn.start(0);
        // the history tab's preview reads the main window
        if (app.eldanex.gui.AppWindow.getInstance() == null)
            windowShell = new app.eldanex.gui.AppWindow(new Shell(Display.getDefault())).getShell();
        // A separate driver client writes and reads the collections directly, apart from the
        // Connection under test.
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
    }

    @AfterAll
    static void stop() {
        client.close();
        server.shutdownNow();
        if (windowShell != null)
            windowShell.dispose();
    }

    @Test
    void recordedDeleteIsRestoredFromTheHistoryTab() throws Exception {
        Connection connection = LocalServer.connect(server, "Local");
        MongoCollection<Document> users = client.getDatabase("shop").getCollection("users");
        // The Date and DBRef fields make the exact equality check after the restore also cover
        // these BSON types.
        Document ada = new Document("_id", 1).append("name", "Ada").append("when", new java.util.Date(0)).append("boss", new com.mongodb.DBRef("users", 2));
        Document bob = new Document("_id", 2).append("name", "Bob");
        users.insertMany(List.of(ada, bob));
        users.deleteMany(new Document());
        // After everything is deleted, _id 2 is inserted again with a new name, so restoring it
        // collides while _id 1 does not.
        users.insertOne(new Document("_id", 2).append("name", "Bobby"));
        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        LicenseStore.getInstance().setRecordDeletesEnabled(true);
        // When delete recording is on, a non-null result shows the entry was stored; with it off,
        // null comes back, as the last test shows.
        assertNotNull(HistoryStore.recordDelete(connection.getClient(), "shop", "users", List.of(ada, bob)));

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            CollectionHistoryView view = CollectionHistoryView.open(new CTabFolder(shell, SWT.NONE), connection, "shop", "users");
            TableViewer viewer = view.getViewer();
            // The first row is the recorded entry; getSelected hands back its RestoreTask, whose
            // conflict scan is then awaited.
            viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)), true);
            RestoreTask task = awaitScan(display, view.getSelected());
            assertEquals(ConflictState.CONFLICTS_EXIST, task.state);
            // Only _id 2 conflicts, because only it exists again in the collection.
            assertEquals(1, task.conflicts);
            // default policy: skip conflicts, so Ada comes back and Bobby stays
            Object result = new ActionRunner(view, shell, connection, "shop").run(task.entry.getType(), task.entry.getConflictSource(),
                    InsertionMode.APPLY_TO_ALL, IdInsertionMode.SKIP_CONFLICTED_DOCUMENTS,
                    DocumentSelection.all(), DocumentSelection.none(), DocumentSelection.none()).get(10, TimeUnit.SECONDS);
            // The one skipped document is the conflicted _id 2.
            assertEquals(1, ((RestoreWork) result).getSkipped());
            // The restored document must equal the original field for field, including its Date
            // and DBRef.
            assertEquals(ada, users.find(new Document("_id", 1)).first());
            assertEquals("Bobby", users.find(new Document("_id", 2)).first().getString("name"));
        } finally {
            shell.dispose();
            connection.close();
        }
    }

    @Test
    void anUpdateChangedSinceIsARestoreConflict() throws Exception {
        Connection connection = LocalServer.connect(server, "Local");
        client.getDatabase("shop").getCollection("items").insertMany(List.of(
                new Document("_id", 1).append("n", 2), new Document("_id", 2).append("n", 3)));
        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        LicenseStore.getInstance().setRecordUpdatesEnabled(true);
        // both were updated from n:1 to n:2; the second was changed again since
        HistoryStore.record(connection.getClient(), "shop", "items", t3.collectionhistory.model.ChangeType.Update,
                List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 1)),
                List.of(new Document("_id", 1).append("n", 2), new Document("_id", 2).append("n", 2)));
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            CollectionHistoryView view = CollectionHistoryView.open(new CTabFolder(shell, SWT.NONE), connection, "shop", "items");
            view.getViewer().setSelection(new StructuredSelection(view.getViewer().getElementAt(0)), true);
            RestoreTask task = awaitScan(display, view.getSelected());
            assertEquals(ConflictState.CONFLICTS_EXIST, task.state);
            // Only _id 2 conflicts: its current n:3 differs from the recorded after-value n:2,
            // while _id 1 still holds n:2.
            assertEquals(1, task.conflicts);
        } finally {
            shell.dispose();
            connection.close();
        }
    }

    @Test
    void oneByOneRestoreInsertsTheChosenDocumentAsNew() throws Exception {
        Connection connection = LocalServer.connect(server, "Local");
        MongoCollection<Document> people = client.getDatabase("shop").getCollection("people");
        people.insertOne(new Document("_id", 2).append("name", "Bobby"));
        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        LicenseStore.getInstance().setRecordDeletesEnabled(true);
        // Two deleted documents are recorded, and _id 2 already exists again under a new name.
        HistoryStore.recordDelete(connection.getClient(), "shop", "people",
                List.of(new Document("_id", 1).append("name", "Ada"), new Document("_id", 2).append("name", "Bob")));
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            CollectionHistoryView view = CollectionHistoryView.open(new CTabFolder(shell, SWT.NONE), connection, "shop", "people");
            view.getViewer().setSelection(new StructuredSelection(view.getViewer().getElementAt(0)), true);
            RestoreTask task = awaitScan(display, view.getSelected());
            RestoreResultsTab tab = view.restoreTab;
            // The fourth child of the results tab is the one-by-one button. The Selection event is
            // sent by hand, because SWT's setSelection does not notify listeners.
            org.eclipse.swt.widgets.Button oneByOne = (org.eclipse.swt.widgets.Button) tab.getChildren()[3];
            oneByOne.setSelection(true);
            oneByOne.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            // The results table is the second child of the tab's fifth child.
            org.eclipse.swt.widgets.Table table = (org.eclipse.swt.widgets.Table) ((org.eclipse.swt.widgets.Composite) tab.getChildren()[4]).getChildren()[1];
            assertEquals(2, table.getItemCount());
            // Whichever row shows "2" is selected, so the conflicted document is picked whatever
            // the row order.
            table.setSelection(table.getItem(0).getText().equals("2") ? 0 : 1);
            // Only the selected document gets the mode that inserts it as a new document.
            tab.resultsPager.choose(IdInsertionMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS);
            new ActionRunner(view, shell, connection, "shop").run(task.entry.getType(), task.entry.getConflictSource(),
                    tab.insertionMode, tab.getIdMode(), tab.getRest(), tab.getInsertedAsNew(), tab.getOverwritten()).get(10, TimeUnit.SECONDS);
            // _id 1 comes back in place, and the existing _id 2 keeps its current name.
            assertEquals("Ada", people.find(new Document("_id", 1)).first().getString("name"));
            assertEquals("Bobby", people.find(new Document("_id", 2)).first().getString("name"));
            // The recorded version of _id 2 is inserted once more under another _id, so exactly
            // one document carries the old name.
            assertEquals(1, people.countDocuments(new Document("name", "Bob")));
        } finally {
            shell.dispose();
            connection.close();
        }
    }

    @Test
    void turningHistoryOffInThePreferencesClosesItsTabs() {
        Connection connection = LocalServer.connect(server, "Local");
        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        LicenseStore.getInstance().setRecordDeletesEnabled(true);
        Shell shell = new Shell(Display.getDefault());
        try {
            CollectionHistoryView view = CollectionHistoryView.open(new CTabFolder(shell, SWT.NONE), connection, "shop", "users");
            t3.utils.gui.dialogs.preferences.PreferencesDialog preferences = new t3.utils.gui.dialogs.preferences.PreferencesDialog(shell, "Collection History");
            preferences.setBlockOnOpen(false);
            preferences.open();
            // the warning that the tabs will close
            t3.testing.UiDriver.onShell("Disable Collection History", Shell::close);
            // the page's first button: Enable Collection History
            org.eclipse.swt.widgets.Button enabled = t3.testing.UiDriver.find(preferences.getShell(), org.eclipse.swt.widgets.Button.class);
            enabled.setSelection(false);
            // Again the Selection event is fired by hand, since setSelection alone would not reach
            // the page's listener.
            enabled.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            t3.testing.UiDriver.press(preferences.getShell(), "OK");
            // Pressing OK with history switched off disposes the open view's tab.
            assertTrue(view.getTabItem().isDisposed());
        } finally {
            shell.dispose();
            connection.close();
            // History is switched back on because the setting is shared with the other tests.
            LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        }
    }

    /**
     * Pumps the SWT event queue until the task leaves NOT_DEFINED or 10 seconds pass, sleeping 10
     * ms whenever no event is waiting. On timeout the task is still returned, so a scan that never
     * ends shows up as a failed state assertion.
     */
    private static RestoreTask awaitScan(Display display, RestoreTask task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (task.state == ConflictState.NOT_DEFINED && System.currentTimeMillis() < end)
            if (!display.readAndDispatch()) Thread.sleep(10);
        return task;
    }

    @Test
    void disabledRecordingAndPurgeLimits() {
        // A random connection id keeps this test's entries apart from those recorded by the other
        // tests.
        String conn = UUID.randomUUID().toString();
        LicenseStore.getInstance().setRecordDeletesEnabled(false);
        // With delete recording off, nothing is stored and null is returned.
        assertNull(HistoryStore.recordDelete(conn, "db", "c", List.of(new Document("_id", 1))));
        LicenseStore.getInstance().setRecordDeletesEnabled(true);

        HistoryStore.record(conn, "db", "c", t3.collectionhistory.model.ChangeType.Update,
                List.of(new Document("_id", 1)), List.of(new Document("_id", 1).append("x", 1)));
        assertEquals(1, HistoryStore.list(conn, "db", "c").size());
        // With no time given and the largest long as the second argument, the single entry
        // survives.
        HistoryStore.purge(null, Long.MAX_VALUE);
        assertEquals(1, HistoryStore.list(conn, "db", "c").size());
        // A cutoff one second ahead, with -1 as the second argument, removes the entry that was
        // recorded before that instant.
        HistoryStore.purge(Instant.now().plusSeconds(1), -1);
        assertTrue(HistoryStore.list(conn, "db", "c").isEmpty());
    }
}
