/*
 * Builds CollectionView instances on real SWT shells over a MongoServer from MongoStandIn. The
 * views read through a Connection from LocalServer.connect, while a separate MongoClient seeds and
 * checks data. Setup stores two shop.users documents with different fields, so the tree, table and
 * JSON modes of DocumentsPanel each show a different shape. Global LicenseStore preferences are
 * changed around a refresh() and reset right away, so the order of set, refresh and reset matters.
 * The tests cover paging and key order, UUID display per setting, copying a query between views
 * through the query field menu, and saving a query into ItemRepository.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.bson.types.Binary;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import app.utils.uuid.UuidStringCodec;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.common.licensing.trial.TrialLicense;
import t3.core.persistence.history.store.HistoryStore;
import t3.eldanex.gui.items.ItemRepository;
import t3.testing.LocalServer;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.docsview.DocsViewMode;
import t3.utils.docsview.DocumentsPanel;
import t3.utils.document.RootDocument;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.query.target.CollectionTarget;
import t3.utils.querymodel.StandardQuery;
import t3.utils.settings.LicenseStore;
import t3.utils.settings.UuidRepresentation;

class CollectionViewTest {

    private static MongoServer server;
    private static MongoClient client;
    private static Connection connection;

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
        // The views under test read through this Connection; client is used only to seed and
        // verify documents.
        connection = LocalServer.connect(server, "Local");
        client.getDatabase("shop").getCollection("users").insertOne(new Document("_id", 1).append("name", "Ada").append("age", 36));
        client.getDatabase("shop").getCollection("users").insertOne(new Document("_id", 2).append("name", "Bob").append("tags", java.util.List.of("x")));
    }

    @AfterAll
    static void stop() {
        client.close();
        connection.close();
        server.shutdownNow();
    }

    @Test
    void opensACollectionShowsItInEachModeAndWritesAnEditedValueBack() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            // The initial page size is read when the view is built. Setting 1 before the
            // constructor and 50 right after gives a first page of one document while leaving the
            // preference at 50 for later steps.
            LicenseStore.getInstance().setInitialPageSize(1);
            CollectionView view = new CollectionView(shell, 0, connection, "shop", "users");
            LicenseStore.getInstance().setInitialPageSize(50);
            DocumentsPanel panel = view.getDocumentsPanel();
            // pages as large as the preferences say, the first document expanded
            assertEquals(1, panel.getTreeViewer().getTree().getItemCount());
            assertTrue(panel.getTreeViewer().getTree().getItem(0).getExpanded());
            // The query keeps its own page size, so it is raised directly before refreshing, which
            // brings both documents into the tree.
            view.getQuery().setPageSize(50);
            view.refresh();
            assertEquals(2, panel.getTreeViewer().getTree().getItemCount());
            // keys in the default key order of the preferences
            LicenseStore.getInstance().setSortKeysAlphabetically(true);
            view.refresh();
            LicenseStore.getInstance().setSortKeysAlphabetically(false);
            assertEquals("age", panel.getTreeViewer().getTree().getItem(0).getItem(1).getText(0));
            assertEquals("age", panel.getTableViewer().getTable().getColumn(1).getText());
            // A limit of 2 columns leaves only _id and one field in the table. The limit is set
            // back to 100 before the next refresh.
            LicenseStore.getInstance().setMaxTableColumns(2);
            view.refresh();
            LicenseStore.getInstance().setMaxTableColumns(100);
            assertEquals(2, panel.getTableViewer().getTable().getColumnCount());
            view.refresh();
            // The info bar's first label sums up what the refreshed view holds.
            assertTrue(((org.eclipse.swt.widgets.Label) view.getInfoBar().getChildren()[0]).getText().contains("1 collection, 2 documents"));
            view.showJsonView();
            assertEquals(DocsViewMode.JSON, view.getViewMode());
            assertTrue(panel.getJsonView().getText().contains("\"name\" : \"Bob\""));
            view.showTableView();
            // After the column limit is lifted, the table shows the fields of both documents
            // together.
            assertEquals(4, panel.getTableViewer().getTable().getColumnCount()); // _id, name, age, tags
            // Table cells show values as literals, so strings keep their quotes.
            assertEquals("\"Ada\"", panel.getTableViewer().getTable().getItem(0).getText(1));

            assertTrue(view.getContainer().getStyledName().getString().startsWith("users (Local:shop)"));
            RootDocument ada = panel.getDocuments().get(0);
            // History and update recording are on before the edit, so the change to age is logged.
            LicenseStore.getInstance().setCollectionHistoryEnabled(true);
            LicenseStore.getInstance().setRecordUpdatesEnabled(true);
            // The view is disabled first so the assertion shows that attach enables the panel
            // again.
            view.setViewEnabled(false);
            view.attach(DocsViewMode.TREE);
            assertTrue(panel.getEnabled());
            panel.getTreeViewer().expandToLevel(ada, 1);
            // Editing column 1 of the age child opens a Text editor as the tree's first child.
            // Setting its text and applying it writes the value back to the server.
            panel.getTreeViewer().editElement(ada.getChild("age"), 1);
            ((org.eclipse.swt.widgets.Text) panel.getTreeViewer().getTree().getChildren()[0]).setText("37");
            panel.getTreeViewer().applyEditorValue();
            // The stored value compares equal to the Integer 37, so the edited text reached the
            // server as a number, not a string.
            assertEquals(37, client.getDatabase("shop").getCollection("users").find(new Document("_id", 1)).first().get("age"));
            // the edit is in Collection History
            assertEquals(1, HistoryStore.list(connection.getClient(), "shop", "users").size());

            view.setQueryText("{name: 'Bob'}", "", "", 0, 0);
            // New query text leaves the view marked as changed until it is run.
            assertFalse(view.isUnchanged());
            assertTrue(view.runQuery(true));
            assertEquals(1, panel.getDocuments().size());
            // The explain succeeds, and its first tree row holds a BaseStage named COLLSCAN,
            // because nothing indexes the name filter.
            assertTrue(view.explain());
            assertEquals("COLLSCAN", CollectionExplainView.stageName((t3.utils.explain.BaseStage) view.getExplainView().getViewer().getTree().getItem(0).getData()));
        } finally {
            shell.dispose();
        }
    }
    @Test
    void uuidBinariesShowAsUuidTextInTheByteOrderOfTheSetting() {
        byte[] bytes = new UuidStringCodec().parse("00112233-4455-6677-8899-AABBCCDDEEFF");
        // The value is stored as subtype 3 in its own database, so it is the only document of
        // keys.ids.
        client.getDatabase("keys").getCollection("ids").insertOne(new Document("_id", new Binary((byte) 3, bytes)));
        Shell shell = new Shell(Display.getDefault());
        try {
            CollectionView view = new CollectionView(shell, 0, connection, "keys", "ids");
            DocumentsPanel panel = view.getDocumentsPanel();
            // Under the STANDARD setting, a subtype 3 value is not shown as UUID text but as raw
            // base64 BinData.
            assertEquals("BinData(3, \"ABEiM0RVZneImaq7zN3u/w==\")", panel.getTreeViewer().getTree().getItem(0).getItem(0).getText(1));
            LicenseStore.getSettings().setUuidRepresentation(UuidRepresentation.JUUID);
            view.refresh();
            // Under JUUID, the same bytes show as UUID text in that setting's byte order. The
            // tree, table and JSON views all use this form.
            String java = "UUID(\"77665544-3322-1100-FFEE-DDCCBBAA9988\")";
            assertEquals(java, panel.getTreeViewer().getTree().getItem(0).getItem(0).getText(1));
            view.showTableView();
            assertEquals(java, panel.getTableViewer().getTable().getItem(0).getText(0));
            view.showJsonView();
            assertTrue(panel.getJsonView().getText().contains("\"_id\" : " + java));
        } finally {
            // The representation is global, so it goes back to STANDARD before the shell is
            // disposed.
            LicenseStore.getSettings().setUuidRepresentation(UuidRepresentation.STANDARD);
            shell.dispose();
        }
    }

    @Test
    void theQueryFieldMenuCopiesTheWholeQueryAndPastesItIntoAnotherTab() {
        Shell shell = new Shell(Display.getDefault());
        try {
            CollectionView from = new CollectionView(shell, 0, connection, "shop", "users");
            // Skip 0 and limit 5 travel with the copied query and are checked on the receiving
            // view.
            from.setQueryText("{name: 'Bob'}", "{name: 1}", "{_id: -1}", 0, 5);
            // The menu item is fired directly with a Selection event, without showing the popup.
            queryMenuItem(from, "Copy whole query").notifyListeners(SWT.Selection, new Event());
            CollectionView to = new CollectionView(shell, 0, connection, "shop", "users");
            queryMenuItem(to, "Paste whole query").notifyListeners(SWT.Selection, new Event());

            CollectionTarget pasted = to.getQueryTarget();
            assertEquals(List.of("{name: 'Bob'}", "{name: 1}", "{_id: -1}", 5),
                    List.of(pasted.getFilter(), pasted.getProjection(), pasted.getSort(), pasted.getLimit()));
            // Pasting also ran the query: only the document matching the name filter is left in
            // the panel.
            assertEquals(1, to.getDocumentsPanel().getDocuments().size());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Takes the view's first text field that has a context menu as the query field and returns its
     * item with the exact label. orElseThrow fails the test if either one is missing.
     */
    private static MenuItem queryMenuItem(CollectionView view, String text) {
        Text field = UiDriver.textFields(view).stream().filter(t -> t.getMenu() != null).findFirst().orElseThrow();
        return Arrays.stream(field.getMenu().getItems()).filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
    }

    @Test
    void saveQueryStoresTheQueryOfTheFieldsUnderMyQueries() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        // The save runs under a 30-day trial license set here. The finally block removes it and
        // refreshes AppConfig again.
        LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
        AppConfig.refreshLicense();
        try {
            // The nanoTime suffix keeps the name apart from saved queries of other runs.
            String name = "people" + System.nanoTime();
            // a saved query of the collection's name is there already
            StandardQuery old = new StandardQuery("{query: '{}', projection: '', sort: '', skip: 0, limit: 0}");
            old.setName(name);
            ItemRepository.getInstance().add(old);
            // The view is opened on a collection named like the older saved query.
            CollectionView view = new CollectionView(shell, 0, connection, "shop", name);
            view.setQueryText("{name: 'Bob'}", "", "", 0, 7);
            // Save in the query editor; an editor still open after 10 s (the save failed) is closed
            long end = System.currentTimeMillis() + 10000;
            Runnable[] poll = new Runnable[1];
            boolean[] done = new boolean[1];
            // Every 100 ms until the deadline, the poll presses &Save in any visible shell whose
            // title starts with Edit. It closes that shell when Save cannot be pressed or time is
            // up, so the editor cannot block the test forever.
            poll[0] = () -> {
                if (done[0])
                    return;
                for (Shell s : display.getShells())
                    if (s.isVisible() && s.getText().startsWith("Edit") && (System.currentTimeMillis() > end || !UiDriver.press(s, "&Save")))
                        s.close();
                if (System.currentTimeMillis() <= end)
                    display.timerExec(100, poll[0]);
            };
            display.timerExec(100, poll[0]);
            // The poll timers fire inside the event loop that runs while the editor opened by
            // saveQuery is shown.
            view.saveQuery();
            // Stops the poll from rescheduling itself once saveQuery has returned.
            done[0] = true;
            // Passes only if an entry with this name holds limit 7 from the fields, not the 0 of
            // the older query of the same name.
            assertTrue(ItemRepository.getInstance().getChildren(null).stream()
                    .anyMatch(q -> q.getName().equals(name) && ((StandardQuery) q).getLimit() == 7));
        } finally {
            LicenseRegistry.getLicenseHolder().setTrialLicense(null);
            AppConfig.refreshLicense();
            shell.dispose();
        }
    }
}
