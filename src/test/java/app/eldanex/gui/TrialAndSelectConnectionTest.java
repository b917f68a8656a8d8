package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import eldanex.mongodb.app.TrialDisabler;
import stubs.MongoStandIn;
import t3.common.licensing.trial.TrialLicense;
import t3.common.trial.TrialState;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.settings.LicenseStore;
import t3.utils.tree.ConnectionNode;

/**
 * The trial item of the main toolbar and the sidebar's Select Connection item; started as main
 * does, the test holds its own trial licence.
 */
class TrialAndSelectConnectionTest
{
	static Display display;
	static AppWindow window;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("eldanex.home", Files.createTempDirectory("eldanex").toString());
		LicenseStore.getInstance().setAccountEmail("ada@example.com");
		LicenseStore.getInstance().save();
		display = Display.getDefault();
		display.timerExec(500, TaskJobsTest::passGate);
		TaskJobsTest.display = display;
		window = EldaNex.start(display);
	}

	@AfterAll
	static void stop()
	{
		LicenseRegistry.getLicenseHolder().setTrialDeactivated(false);
		LicenseRegistry.getLicenseHolder().setTrialLicense(null);
		AppConfig.refreshLicense();
		window.getShell().dispose();
		EldaNex.shutdown();
	}

	private static ToolItem trialItem()
	{
		for (ToolItem item : MainWindowTest.find(window.getShell(), ToolBar.class, null).getItems())
		{
			if ("Resume Trial".equals(item.getData("label")) || "Want More?".equals(item.getData("label")))
			{
				return item;
			}
		}
		return null;
	}

	@Test
	void trialItemResumesAPausedTrialAndOtherwiseOpensTheOffer()
	{
		assertNull(trialItem(), "no trial, no item");
		LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
		AppConfig.refreshLicense();
		TrialDisabler.disable();
		window.updateTrialState();
		assertFalse(AppConfig.getLicense().isTrial());

		trialItem().notifyListeners(SWT.Selection, new Event());
		assertFalse(new TrialState().isPaused());
		assertTrue(AppConfig.getLicense().isTrial());
		LicenseStore.getInstance().reload();
		assertFalse(LicenseStore.getInstance().isTrialDeactivated(), "the resumed trial is saved");

		String[] offer = new String[1];
		UiDriver.onShell("Want More?", shell -> {
			offer[0] = UiDriver.texts(shell);
			shell.close();
		});
		ToolItem wantMore = trialItem();
		assertEquals("Want More?", wantMore.getData("label"));
		wantMore.notifyListeners(SWT.Selection, new Event());
		assertNotNull(offer[0]);
		assertTrue(offer[0].contains("Buy a license"), offer[0]);
		assertTrue(AppConfig.getLicense().isTrial(), "the offer changes no licence");
	}

	@Test
	void selectConnectionRevealsTheOpenConnectionInTheTree()
	{
		MongoServer server = MongoStandIn.start(0);
		try
		{
			window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
			window.getServiceLocator().pick(true).getDatabase("shop").getCollection("users").insertOne(new org.bson.Document("name", "Ada"));
			window.getNavigator().refresh();
			Tree tree = (Tree) window.getNavigator().getEventTarget();
			tree.deselectAll();
			assertNull(window.getNavigator().getSelectedNode());

			assertTrue(UiDriver.press(window.getShell(), "Select Connection"));
			ConnectionNode node = (ConnectionNode) window.getNavigator().getSelectedNode();
			assertEquals(window.getServiceLocator().pick(true), node.getConnection());
			assertTrue(tree.getItem(0).getExpanded());
		}
		finally
		{
			server.shutdownNow();
		}
	}
}
