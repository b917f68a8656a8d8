package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.docsview.DocsViewMode;

class OpenCollectionTest {

    @TempDir
    Path home;

    @Test
    void theWindowOpensACollectionTabWhoseModesTheMenuCycles() {
        // Set before the window is created, so the window sees this test's temporary home.
        System.setProperty("eldanex.home", home.toString());
        MongoServer server = MongoStandIn.start(0);
        Shell shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        try {
            AppWindow window = new AppWindow(shell);
            window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
            // The only connection this test opens.
            app.utils.connman.Connection connection = window.getServiceLocator().getOpenConnections().get(0);
            connection.getDatabase("shop").getCollection("users").insertOne(new Document("name", "Ada"));

            window.openCollection(connection.getId(), "shop", "users");
            CollectionView view = (CollectionView) window.getDocsView(window.getMainTabs());
            assertEquals("shop.users", view.getContentTab().getText());
            assertEquals(1, view.getDocumentsPanel().getDocuments().size());

            MainMenuBar menus = window.getMenus();
            // The listeners are called directly; two toggles from the opening mode give JSON and
            // then TABLE.
            new DocsViewToggleListener(menus).widgetSelected(null);
            assertEquals(DocsViewMode.JSON, view.getViewMode());
            new DocsViewToggleListener(menus).widgetSelected(null);
            assertEquals(DocsViewMode.TABLE, view.getViewMode());
            // Attaching TREE sets that mode directly, outside the toggle cycle.
            new DocsViewAttachListener(menus, DocsViewMode.TREE).widgetSelected(null);
            assertSame(DocsViewMode.TREE, view.getViewMode());
        } finally {
            // The shell and server are closed even when an assertion fails.
            shell.dispose();
            server.shutdownNow();
        }
    }
}
