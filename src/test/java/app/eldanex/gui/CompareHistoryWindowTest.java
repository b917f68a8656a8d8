/*
 * Both tests share the static window, server and connection, and set MainWindowTest's display and
 * window fields so its helpers work on this window. The connection is opened from the window to a
 * MongoServer from MongoStandIn. One test seeds two collections, compares them from the tree
 * selection and waits for the result. The other deletes a document through CollectionView with
 * history recording on, then restores it from the Collection History tab.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;
import com.mongodb.client.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.compare.ui.ComparisonView;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.nodes.DatabaseNode;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.tabs.ContentTab;

/**
 * The compare and Collection History entries of the main window, started through the activation
 * gate as main does, on the stand-in database.
 */
class CompareHistoryWindowTest
{
	static AppWindow window;
	static MongoServer server;
	static Connection connection;

	@BeforeAll
	static void start() throws Exception
	{
		// Uses a temporary home unless one was already set, so the settings saved below go to a
		// temporary folder.
		if (System.getProperty("eldanex.home") == null)
			System.setProperty("eldanex.home", Files.createTempDirectory("eldanex").toString());
		// The account email is saved before EldaNex.start, so it is in the stored settings when
		// the window starts.
		LicenseStore.getInstance().setAccountEmail("ada@example.com");
		LicenseStore.getInstance().save();
		// Reuses the thread's current Display if there is one, because SWT allows only one Display
		// per thread.
		MainWindowTest.display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		// The timer is set before start, so passGate runs from the event loop after 500 ms even
		// while start waits in the gate.
		MainWindowTest.display.timerExec(500, MainWindowTest::passGate);
		window = EldaNex.start(MainWindowTest.display);
		MainWindowTest.window = window;
		server = MongoStandIn.start(0);
		MongoConnection settings = new MongoConnection();
		settings.setName("Stand-in");
		settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
		window.openConnection(settings);
		// Looks the live Connection up by the uuid of the settings just opened.
		connection = window.getServiceLocator().getConnection(settings.getUuid(), false);
	}

	@AfterAll
	static void stop()
	{
		window.getShell().dispose();
		EldaNex.shutdown();
		server.shutdownNow();
	}

	@Test
	void comparesTwoSelectedCollectionsInATab()
	{
		// Collection a holds _id 1 and 2, and b holds only _id 1 with a different v. That gives
		// two differences: a changed value and a missing document.
		connection.getDatabase("shop").getCollection("a").insertMany(List.of(new Document("_id", 1).append("v", 1), new Document("_id", 2).append("v", 1)));
		connection.getDatabase("shop").getCollection("b").insertOne(new Document("_id", 1).append("v", 2));
		window.host().refresh();
		DatabaseNode shop = window.host().findDatabase("shop");
		window.host().showItems(List.of(shop.findCollection("a"), shop.findCollection("b")));

		window.compareCollections();

		// The comparison view is the first child of the selected tab's container. Its result
		// arrives later, hence the wait.
		ComparisonView view = (ComparisonView) window.getMainTabs().getSelectedTab().getContainer().getChildren()[0];
		MainWindowTest.waitFor(() -> view.getResult() != null);
		assertTrue(window.getMainTabs().getSelectedTab().getText().contains("shop.a"), window.getMainTabs().getSelectedTab().getText());
		assertEquals(2, view.getResult().getDiffCount());
		assertEquals(2, view.getResult().getResults().size());
	}

	@Test
	void documentDeletedInTheCollectionTabIsRestoredFromItsHistoryNode()
	{
		// These global settings are turned on so the delete is recorded and can be restored.
		LicenseStore.getInstance().setCollectionHistoryEnabled(true);
		LicenseStore.getInstance().setRecordDeletesEnabled(true);
		MongoCollection<Document> users = connection.getDatabase("crm").getCollection("users");
		Document ada = new Document("_id", 7).append("name", "Ada");
		users.insertOne(ada);
		// A child shell of the main window hosts a throw-away CollectionView that is disposed once
		// the delete is done.
		Shell tabShell = new Shell(window.getShell());
		try
		{
			assertTrue(new CollectionView(tabShell, SWT.NONE, connection, "crm", "users").deleteDocument(7));
		}
		finally
		{
			tabShell.dispose();
		}
		assertEquals(0, users.countDocuments());
		// Refreshes the tree so the crm database and its users collection can be found before the
		// history is opened.
		window.host().refresh();

		window.openCollectionHistory(window.host().findDatabase("crm").findCollection("users"));

		ContentTab tab = window.getMainTabs().getSelectedTab();
		assertEquals("History: users", tab.getText());
		Table actions = MainWindowTest.find(tab.getContainer(), Table.class, null);
		// Column 1 of the first history row names the recorded action.
		assertEquals("Delete", actions.getItem(0).getText(1));
		actions.setSelection(0);
		// Selecting the row leads to a dialog confirmed with OK. Restore is then pressed, and the
		// test waits until the document is back.
		actions.notifyListeners(SWT.Selection, new Event());
		MainWindowTest.pressInDialog("OK");
		MainWindowTest.find(tab.getContainer(), Button.class, "Restore").notifyListeners(SWT.Selection, new Event());
		MainWindowTest.waitFor(() -> users.countDocuments() == 1);
		// The restored document equals the original in _id and fields.
		assertEquals(ada, users.find().first());
	}
}
