package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.mongodb.app.MongoAppContext;
import stubs.MongoStandIn;
import t3.tasks.ExportTabData;
import t3.testing.LocalServer;
import t3.testing.UiDriver;
import t3.tasks.core.TaskType;
import t3.testing.UiDriver;
import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.gui.dialogs.password.listener.PasswordChangeListener;
import t3.utils.keystore.MasterPasswordKeyStore;
import t3.utils.keystore.PasswordConverter;
import t3.utils.nodes.DatabaseNode;
import t3.utils.security.password.SecurePassword;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;

/**
 * Starts the program as main does (through the activation gate) and drives the main window.
 */
class MainWindowTest
{
	/**
	 * Set once in start; TaskJobsTest also assigns its own display here before it calls waitFor.
	 */
	static Display display;
	static AppWindow window;

	@BeforeAll
	static void start() throws Exception
	{
		// Points the settings home at a fresh temporary folder before anything is saved, so the
		// licence and connection files written during the run go to a folder of their own.
		System.setProperty("eldanex.home", Files.createTempDirectory("eldanex").toString());
		// A returning user signed in with a Free account: licensed, so the gate shows the licence
		// agreement alone.
		LicenseStore.getInstance().setAccountEmail("ada@example.com");
		LicenseStore.getInstance().save();
		// Reuses the display of the current thread if it has one, since SWT allows only one
		// display per thread; otherwise a new one is created.
		display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
		// The gate is modal: accept the licence agreement and finish it once it shows.
		display.timerExec(500, MainWindowTest::passGate);
		window = EldaNex.start(display);
	}

	/**
	 * Exact label of the acceptance check box; find compares button text with equals, so any
	 * change to the label breaks the match here and in TaskJobsTest.
	 */
	static final String ACCEPT = "I accept the terms of the license agreement";

	/**
	 * Looks through the child shells of every top-level shell for one holding the acceptance
	 * button; if none is showing yet, it rearms itself to try again in 200 ms. When several
	 * children match, the last one found is used. In SWT, setSelection alone sends no selection
	 * event, so the listener is notified by hand before Finish is pressed, which lets the gate see
	 * the accepted state.
	 */
	static void passGate()
	{
		Shell gate = null;
		for (Shell shell : display.getShells())
		{
			for (Shell child : shell.getShells())
			{
				if (find(child, Button.class, ACCEPT) != null)
				{
					gate = child;
				}
			}
		}
		if (gate == null)
		{
			display.timerExec(200, MainWindowTest::passGate);
			return;
		}
		Button accept = find(gate, Button.class, ACCEPT);
		accept.setSelection(true);
		accept.notifyListeners(SWT.Selection, new Event());
		find(gate, Button.class, "&Finish").notifyListeners(SWT.Selection, new Event());
	}

	@AfterAll
	static void stop()
	{
		window.getShell().dispose();
		EldaNex.shutdown();
	}

	@Test
	void mainWindowOpensWithMenuToolbarAndTabs()
	{
		// Menu texts keep their & mnemonic markers, so the expected list spells them out.
		List<String> menus = Arrays.stream(window.getShell().getMenuBar().getItems()).map(MenuItem::getText).collect(Collectors.toList());
		assertEquals(List.of("&File", "&Edit", "&View", "&Tasks", "&Help"), menus);
		ToolBar toolBar = find(window.getShell(), ToolBar.class, null);
		// The toolbar item's label is read from its data under the key "label", not from its text.
		assertEquals("Connect", toolBar.getItem(0).getData("label"));
		assertEquals("Welcome", window.getMainTabs().getSelectedTab().getText());
		assertSame(window, EldaNex.getWindow());
	}

	@Test
	void tabManagerFocusesAnOpenTabInsteadOfOpeningASecond()
	{
		ResultTabs tabs = window.getMainTabs();
		ExportTabData data = new ExportTabData("Export orders");
		TabManager.getInstance().openExport(tabs, data);
		ContentTab first = tabs.getSelectedTab();
		// Moves the selection away to the first tab, so the second open has to bring the export
		// tab back rather than find it already selected.
		tabs.selectTab(tabs.getTabs().get(0));
		int count = tabs.getTabs().size();

		TabManager.getInstance().openExport(tabs, data);

		// The same data object is passed both times: no new tab may be added, and the earlier tab
		// must be focused again.
		assertEquals(count, tabs.getTabs().size());
		assertSame(first, tabs.getSelectedTab());
		// Disposed so later tests don't find it in the shared tab area.
		first.dispose();
	}

	@Test
	void tabMenuClosesTheOtherTabs() throws Exception
	{
		ResultTabs tabs = window.getMainTabs();
		TabManager.getInstance().openExport(tabs, new ExportTabData("one"));
		TabManager.getInstance().openExport(tabs, new ExportTabData("two"));
		ContentTab two = tabs.getSelectedTab();

		// The pop-up is then looked for among the menus of the folder's shell.
		openTabMenu(two);
		MenuItem closeOthers = popupItem(two.getFolder().getShell(), "Close &Other Tabs");
		closeOthers.notifyListeners(SWT.Selection, new Event());

		List<String> left = tabs.getTabs().stream().map(ContentTab::getText).collect(Collectors.toList());
		// Expects Welcome to survive Close Other Tabs and the "one" tab to be gone; this holds
		// only if no other tab was left open in the shared area.
		assertEquals(List.of("Welcome", "two"), left);
		two.dispose();
	}

	@Test
	void theViewMenuHidesTheConnectionTreeAndShowsItAgain()
	{
		t3.eldanex.gui.sidebar.ResourcesSidebar sidebar = find(window.getShell(), t3.eldanex.gui.sidebar.ResourcesSidebar.class, null);
		// The sidebar sits two levels below the sash form whose first pane holds it; the cast
		// fails if that nesting changes.
		org.eclipse.swt.custom.SashForm sash = (org.eclipse.swt.custom.SashForm) sidebar.getParent().getParent();
		boolean collapsed = sidebar.isSidebarCollapsed();
		// Kept so the test can check that a second toggle puts back exactly the same weights.
		int[] weights = sash.getWeights();
		MenuItem toggle = menuItem("&View", "Toggle &Connection Tree");

		toggle.notifyListeners(SWT.Selection, new Event());
		assertEquals(!collapsed, sidebar.isSidebarCollapsed());
		// The sidebar's share of the sash in per mille, by integer division: weights of 250 and
		// 750 give 250 * 1000 / 1000 = 250, above the 100 (ten percent) line, while 20 and 980
		// give 20.
		int share = sash.getWeights()[0] * 1000 / (sash.getWeights()[0] + sash.getWeights()[1]);
		// The first toggle flips the state, so a sidebar that started open must now take under ten
		// percent, and one that started collapsed must take over ten.
		assertTrue(collapsed ? share > 100 : share < 100, "sidebar share " + share);
		toggle.notifyListeners(SWT.Selection, new Event());
		assertEquals(collapsed, sidebar.isSidebarCollapsed());
		// The arrays are compared as strings, because assertEquals on two int[] objects compares
		// references.
		assertEquals(Arrays.toString(weights), Arrays.toString(sash.getWeights()));
	}

	@Test
	void theStatusBarKeepsItsHeightAndShowsAMessageAfterAResize()
	{
		// Waits until the shell's layout is no longer deferred, so the bounds read below come from
		// a finished layout.
		waitFor(() -> !window.getShell().isLayoutDeferred());
		window.getShell().setSize(900, 600);
		window.reportError(new IllegalStateException("Export failed: disk full"));

		org.eclipse.swt.graphics.Rectangle bar = window.getStatusPanel().getBounds();
		// The panel must have some height and end inside the client area, so shrinking the shell
		// must not push it below the bottom edge.
		assertTrue(bar.height > 0 && bar.y + bar.height <= window.getShell().getClientArea().height, "status bar " + bar);
		// Only the exception's message is shown, without the exception type.
		assertEquals("Export failed: disk full", window.getStatusPanel().getStatusLine().getMessage());
		// Grows the shell again so later tests don't run in the small window.
		window.getShell().setSize(1200, 800);
	}

	@Test
	void fileCloseTabClosesTheSelectedTaskTab()
	{
		ResultTabs tabs = window.getMainTabs();
		TabManager.getInstance().openExport(tabs, new ExportTabData("closing"));
		ContentTab tab = tabs.getSelectedTab();

		// The item text includes the tab-separated accelerator text, which menuItem matches
		// exactly.
		menuItem("&File", "&Close Tab\tCtrl+W").notifyListeners(SWT.Selection, new Event());

		assertTrue(tab.isDisposed());
	}

	@Test
	void duplicateTabOpensTheCollectionAgainWithItsQuery() throws Exception
	{
		MongoServer server = MongoStandIn.start(0);
		try
		{
			Connection connection = openStandIn(server);
			// Two documents are inserted, so a count of one later shows that the duplicated tab
			// applied the filter.
			connection.getDatabase("shop").getCollection("users").insertMany(List.of(new Document("name", "Ada"), new Document("name", "Bob")));
			window.openCollection(connection.getId(), "shop", "users");
			CollectionView view = (CollectionView) window.getMainTabs().getActivePanel();
			view.setQueryText("{name: 'Bob'}", "", "", 0, 0);
			ContentTab tab = view.getContentTab();

			openTabMenu(tab);
			popupItem(tab.getFolder().getShell(), "&Duplicate Tab").notifyListeners(SWT.Selection, new Event());

			CollectionView copy = (CollectionView) window.getMainTabs().getActivePanel();
			// Identity check: the duplicate must be a new view, not the same view focused again.
			assertTrue(copy != view);
			assertEquals("shop.users", copy.getContentTab().getText());
			assertEquals("{name: 'Bob'}", copy.getQueryTarget().getFilter());
			assertEquals(1, copy.getDocumentsPanel().getDocuments().size());
			window.host().close(connection.getId());
			tab.dispose();
			copy.closeTab();
		}
		finally
		{
			server.shutdownNow();
		}
	}

	@Test
	void shutDownServerSendsTheShutdownCommandOnceConfirmedAndShowsTheAnswer()
	{
		MongoServer server = MongoStandIn.start(0);
		try
		{
			Connection connection = openStandIn(server);
			// One-element array used as a holder that the dialog handler can write to from inside
			// the lambda.
			String[] answer = new String[1];
			UiDriver.reset();
			// The handler for the answer dialog is registered inside the confirm handler, before
			// OK is pressed there, so it is in place when the answer shows.
			UiDriver.onShell("Shut Down Server", confirm -> {
				UiDriver.onShell("Error", shown -> {
					answer[0] = UiDriver.texts(shown);
					UiDriver.press(shown, "OK");
				});
				UiDriver.press(confirm, "OK");
			});

			window.host().shutDown();

			// Pumps events until the answer text arrives or the ten-second wait ends.
			waitFor(() -> answer[0] != null);
			assertTrue(answer[0].contains("shutdown"), answer[0]);
			window.host().close(connection.getId());
		}
		finally
		{
			server.shutdownNow();
		}
	}

	@Test
	void changingTheMasterPasswordKeepsTheStoredPasswordsAndClosesTheOpenTabs()
	{
		// as after the start: the one listener that re-encrypts the secrets and closes the tabs
		PasswordChangeListener.LISTENERS.clear();
		MongoAppContext.registerShutdownListener();
		// The key store in use before the test, put back in finally so later tests keep reading
		// stored secrets with it.
		PasswordConverter previous = PasswordConverter.getInstance();
		ConnectionStore storage = ConnectionManager.getInstance().getTree().getStorage();
		MongoConnection saved = new MongoConnection();
		saved.setName("Orders");
		saved.getAuthentication().setPassword(SecurePassword.of("s3cret".toCharArray()));
		// One saved connection with a password, whose secret must survive both changes.
		storage.saveConnections(List.of(saved));
		TabManager.getInstance().openExport(window.getMainTabs(), new ExportTabData("closed by the change"));
		ContentTab tab = window.getMainTabs().getSelectedTab();
		// The dialog title has the configured application name as its prefix.
		String title = t3.utils.AppConfig.getName() + " - Change Master Password";
		try
		{
			// first a master password instead of the default key store, then another one
			UiDriver.reset();
			// Registered before the menu item fires, since the dialog opens inside that call;
			// every field of this first dialog gets the same value.
			UiDriver.onShell(title, dialog -> {
				UiDriver.textFields(dialog).forEach(field -> field.setText("first"));
				UiDriver.press(dialog, "Change");
			});
			menuItem("&File", "Change &Master Password...").notifyListeners(SWT.Selection, new Event());
			// In the second dialog the three fields are filled in order with the current password,
			// the new one and the new one again.
			UiDriver.onShell(title, dialog -> {
				List<org.eclipse.swt.widgets.Text> fields = UiDriver.textFields(dialog);
				fields.get(0).setText("first");
				fields.get(1).setText("second");
				fields.get(2).setText("second");
				UiDriver.press(dialog, "Change");
			});
			menuItem("&File", "Change &Master Password...").notifyListeners(SWT.Selection, new Event());

			// The store's key must now be the one unlocked by the second password.
			assertTrue(storage.isKeyValid(MasterPasswordKeyStore.unlock("second".toCharArray())));
			MongoConnection read = (MongoConnection) storage.readConnections().stream()
				.filter(c -> "Orders".equals(((MongoConnection) c).getName())).findFirst().orElseThrow();
			// The password reads back as its original text after being re-encrypted twice.
			assertEquals("s3cret", read.password().applyPassword(String::new));
			assertTrue(tab.isDisposed());
		}
		finally
		{
			PasswordConverter.useKeyStore(previous);
			// Also runs when an assertion failed and the tab is still open; SWT ignores dispose on
			// a widget that is already disposed.
			tab.dispose();
		}
	}

	@Test
	void editNextPageTurnsTheTabAreaToItsNextTab()
	{
		ResultTabs tabs = window.getMainTabs();
		TabManager.getInstance().openExport(tabs, new ExportTabData("page one"));
		ContentTab one = tabs.getSelectedTab();
		TabManager.getInstance().openExport(tabs, new ExportTabData("page two"));
		ContentTab two = tabs.getSelectedTab();
		tabs.selectTab(one);
		// Activating the shell lets forceFocus move focus into the first tab's content, so Next
		// Page acts on this tab area.
		window.getShell().forceActive();
		find((Composite) one.getControl(), Button.class, null).forceFocus();

		menuItem("&Edit", "Next &Page\tCtrl+Page Down").notifyListeners(SWT.Selection, new Event());

		assertSame(two, tabs.getSelectedTab());
		one.dispose();
		two.dispose();
	}

	@Test
	void editNextPageIsEnabledAndFileCloseTabClosesACollectionHistoryTab()
	{
		MongoServer server = MongoStandIn.start(0);
		try
		{
			Connection connection = openStandIn(server);
			t3.collectionhistory.CollectionHistoryView.open(window.getMainTabs(), connection, "shop", "users");
			ContentTab history = window.getMainTabs().getSelectedTab();
			MenuItem next = menuItem("&Edit", "Next &Page\tCtrl+Page Down");
			// Sending Show to the Edit menu runs its show listeners as opening the menu would, so
			// the item's enabled state is up to date before it is read.
			next.getParent().notifyListeners(SWT.Show, new Event());

			// The results are taken before cleanup and asserted only after it, so the tab and the
			// connection are closed even when a check fails.
			boolean enabled = next.isEnabled();
			menuItem("&File", "&Close Tab\tCtrl+W").notifyListeners(SWT.Selection, new Event());
			boolean closed = history.isDisposed();
			history.dispose();
			window.host().close(connection.getId());
			assertTrue(enabled);
			assertTrue(closed);
		}
		finally
		{
			server.shutdownNow();
		}
	}

	/**
	 * Opens the context menu of the tab, as a right click on its header does.
	 */
	static void openTabMenu(ContentTab tab)
	{
		Event detect = new Event();
		// MenuDetect carries display coordinates, so a point 2 pixels inside the tab's top-left
		// corner is converted from folder coordinates to display coordinates.
		org.eclipse.swt.graphics.Point point = tab.getFolder().toDisplay(tab.getBounds().x + 2, tab.getBounds().y + 2);
		detect.x = point.x;
		detect.y = point.y;
		tab.getFolder().notifyListeners(SWT.MenuDetect, detect);
	}

	/**
	 * Connects the window to the stand-in server; the connection's node is selected in the tree.
	 */
	static Connection openStandIn(MongoServer server)
	{
		window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
		// The cast fails if the node selected after opening is not a connection node.
		return ((t3.utils.tree.ConnectionNode) window.host().getSelectedNode()).getConnection();
	}

	@Test
	void aTabSplitIntoASecondGroupCanBeUndocked()
	{
		ResultTabs tabs = window.getMainTabs();
		TabManager.getInstance().openExport(tabs, new ExportTabData("undocked"));
		tabs.split(tabs.getSelectedTab(), true);
		// After the split the tab is looked up again by its title rather than taken from the
		// selection.
		ContentTab moved = tabs.getTabs().stream().filter(t -> t.getText().equals("undocked")).findFirst().orElseThrow();

		tabs.undock(moved);

		// The undocked shell takes the tab's title; orElseThrow fails the test if no such shell
		// exists.
		Shell undocked = Arrays.stream(display.getShells()).filter(s -> s.getText().equals("undocked")).findFirst().orElseThrow();
		// The main area must hold a single tab once the undocked tab has left it.
		assertEquals(1, tabs.getTabs().size());
		undocked.dispose();
	}

	@Test
	void noMenuItemTakesCtrlEnterFromTheControls()
	{
		for (MenuItem header : window.getShell().getMenuBar().getItems())
		{
			for (MenuItem item : header.getMenu().getItems())
			{
				// MOD1 is Ctrl, or Command on macOS, so MOD1 | CR is Ctrl+Enter; only items
				// directly under each top-level menu are checked, not submenus.
				assertTrue(item.getAccelerator() != (SWT.MOD1 | SWT.CR), item.getText());
			}
		}
	}

	@Test
	void theIntelliShellTabShowsTheScriptOfItsJob()
	{
		// A job with one unit holding a two-line script; the first Text widget found in the panel
		// must show exactly that script.
		t3.eldanex.gui.model.ScriptUnit unit = t3.eldanex.gui.model.ScriptUnit.create(java.util.UUID.randomUUID(),
			new t3.utils.export.source.CollectionSource(java.util.UUID.randomUUID(), "shop", "orders"));
		unit.setScript("use shop;\ndb.orders.find({})");
		t3.eldanex.gui.model.ScriptJob job = new t3.eldanex.gui.model.ScriptJob(java.util.UUID.randomUUID());
		job.setUnits(new java.util.ArrayList<>(List.of(unit)));
		ResultTabs tabs = window.getMainTabs();
		ContentTab tab = tabs.createTab(tabs.getTabContainer(), true);
		tab.setControl(t3.eldanex.gui.intellishell.script.tab.IntelliShellTabPanel.create(tabs.getTabContainer(), tab, job,
			new t3.tasks.IntelliShellScriptTabData("orders", () -> job)));

		assertEquals(unit.getScript(), find((Composite) tab.getControl(), org.eclipse.swt.widgets.Text.class, null).getText());
		tab.dispose();
	}

	/**
	 * Searches the items directly under each top-level menu; both texts must match exactly,
	 * including the & mnemonic and any tab-separated accelerator text, or an AssertionError fails
	 * the test.
	 */
	static MenuItem menuItem(String menu, String text)
	{
		for (MenuItem header : window.getShell().getMenuBar().getItems())
		{
			for (MenuItem item : header.getMenu().getItems())
			{
				if (header.getText().equals(menu) && item.getText().equals(text))
				{
					return item;
				}
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	@Test
	void aGatedTaskOpensNoTabOnTheFreeLicence()
	{
		int before = window.getMainTabs().getTabs().size();
		// The timer presses Close on the dialog that the call below shows, firing from that
		// dialog's event loop.
		display.timerExec(300, () -> pressInDialog("Close"));

		window.openTask(TaskType.RESCHEMA);

		// The free licence refuses the task, so the tab count must be unchanged.
		assertEquals(before, window.getMainTabs().getTabs().size());
	}

	/**
	 * Presses a button of the dialog open over the main window, once it shows.
	 */
	static void pressInDialog(String text)
	{
		// Checks each child shell of the main shell for a button with this exact text and presses
		// the first one found; until one shows, it rearms itself every 200 ms.
		for (Shell dialog : window.getShell().getShells())
		{
			Button button = find(dialog, Button.class, text);
			if (button != null)
			{
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		display.timerExec(200, () -> pressInDialog(text));
	}

	@Test
	void dropDatabasesDropsTwoDatabasesOnTheServerAndRecordsThem()
	{
		MongoServer server = MongoStandIn.start(0);
		try
		{
			MongoConnection settings = new MongoConnection();
			settings.setName("Stand-in");
			settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
			window.openConnection(settings);
			// The open connection is fetched by the id of the settings used to open it.
			Connection connection = window.getServiceLocator().getConnection(settings.getUuid(), false);
			// Writing to a collection creates each database; keep is the control database that
			// must survive the drop.
			for (String name : List.of("shop", "crm", "keep"))
			{
				connection.getDatabase(name).getCollection("items").insertOne(new Document("n", 1));
			}
			// Refreshed so the tree holds nodes for the new databases before they are looked up.
			window.host().refresh();
			DatabaseNode shop = window.host().findDatabase("shop");
			DatabaseNode crm = window.host().findDatabase("crm");

			List<Object> dropped = window.getMongoContext().dropDatabases(List.of(shop, crm));

			// Waits for both nodes to leave the tree, which may happen after the call returns.
			waitFor(() -> window.host().findDatabase("shop") == null && window.host().findDatabase("crm") == null);
			// The returned list must hold the two nodes passed in, in the same order.
			assertEquals(List.of(shop, crm), dropped);
			List<String> left = connection.getDatabaseNames();
			assertTrue(left.contains("keep") && !left.contains("shop") && !left.contains("crm"));
			window.host().close(settings.getUuid());
		}
		finally
		{
			server.shutdownNow();
		}
	}

	@Test
	void theQuickstartPageOpensASavedConnectionByItsLinkAndRecordsTheAccessOnceTheLoginSucceeded()
	{
		MongoServer server = MongoStandIn.start(0);
		try
		{
			MongoConnection saved = LocalServer.connect(server, "Quickstart").getSettings();
			// the stand-in has no users: this login fails
			MongoConnection refused = LocalServer.connect(server, "Refused").getSettings();
			refused.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.SHA256);
			refused.getAuthentication().setUsername("ada");
			refused.getAuthentication().setPassword(SecurePassword.of("wrong".toCharArray()));
			for (MongoConnection connection : List.of(refused, saved))
			{
				// Both connections are filed under the local root, with -1 passed as the insert
				// position.
				connection.setParentUuid(ConnectionManager.getInstance().getStore().getLocalRoot().getUuid());
				ConnectionManager.getInstance().insertConnections(-1, connection);
			}
			Browser page = UiDriver.find(window.getStartTab().getTab().getControl(), Browser.class);
			String link = "three://connect/" + saved.getUuid();
			// Waits until the page lists the saved connection's link, so the clicks below have a
			// target.
			waitFor(() -> page.getText().contains(link));

			// A link to an id with no saved connection comes first, then the refused connection,
			// then the working one.
			page.execute("location.href = 'three://connect/" + UUID.randomUUID() + "'");
			page.execute("document.querySelector('a[href=\"three://connect/" + refused.getUuid() + "\"]').click()");
			page.execute("document.querySelector('a[href=\"" + link + "\"]').click()");

			// The wait covers both the open state and the access time of the working connection.
			waitFor(() -> window.host().isOpen(saved.getUuid()) && saved.getLastAccessed() != null);
			assertTrue(window.host().isOpen(refused.getUuid()));
			// The failed login must leave the access time unset, although the connection is
			// reported open.
			assertNull(refused.getLastAccessed());
			window.host().close(saved.getUuid());
			window.host().close(refused.getUuid());
		}
		finally
		{
			server.shutdownNow();
		}
	}

	/**
	 * The item of the newest pop-up menu of the shell (SWT keeps a shell's menus in a field).
	 */
	static MenuItem popupItem(Shell shell, String text) throws Exception
	{
		// Reads SWT's private Decorations.menus field through reflection; setAccessible is needed
		// because the field is not public.
		Field field = Decorations.class.getDeclaredField("menus");
		field.setAccessible(true);
		Menu[] menus = (Menu[]) field.get(shell);
		// Walks from the end so the most recently added menu is searched first; null slots and
		// disposed menus are skipped.
		for (int i = menus.length - 1; i >= 0; i--)
		{
			if (menus[i] != null && !menus[i].isDisposed())
			{
				for (MenuItem item : menus[i].getItems())
				{
					if (text.equals(item.getText()))
					{
						return item;
					}
				}
			}
		}
		throw new AssertionError("No pop-up menu item " + text);
	}

	/**
	 * Runs the SWT event loop until the condition holds or ten seconds pass: readAndDispatch
	 * handles one event, and when none is waiting, sleep blocks until the next one. The condition
	 * is checked once more at the end, so a timeout fails the test through the assertion.
	 */
	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Composite parent, Class<T> type, String text)
	{
		for (Control child : parent.getChildren())
		{
			if (type.isInstance(child) && (text == null || text.equals(child instanceof Button ? ((Button) child).getText() : null)))
			{
				return (T) child;
			}
			if (child instanceof Composite)
			{
				T found = find((Composite) child, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
