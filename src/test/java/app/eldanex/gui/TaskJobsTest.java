package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;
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
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.common.licensing.trial.TrialLicense;
import t3.eldanex.gui.reschema.MergeSpec;
import t3.eldanex.gui.reschema.ReschemaTabPanel;
import t3.features.types.FeatureType;
import t3.tasks.ReschemaTabData;
import t3.tasks.core.TaskType;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.XmlSerializer;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.nodes.CollectionNode;
import t3.utils.settings.LicenseStore;
import t3.utils.task.TaskStore;
import t3.utils.task.model.TaskDefinition;

/**
 * The task entries in the window: the reschema from the selected collection, and a saved task
 * run from the tasks view. Started as main does; the test holds its own trial licence.
 */
class TaskJobsTest
{
	static Display display;
	static AppWindow window;
	static MongoServer server;
	static Connection connection;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("eldanex.home", Files.createTempDirectory("eldanex").toString());
		LicenseStore.getInstance().setAccountEmail("ada@example.com");
		LicenseStore.getInstance().save();
		display = Display.getDefault();
		// Armed before the start call so that it fires inside the modal gate's event loop.
		display.timerExec(500, TaskJobsTest::passGate);
		window = EldaNex.start(display);
		// Set after start, once the gate has passed; refreshLicense is then called so the
		// configuration takes in the trial.
		LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
		AppConfig.refreshLicense();
		server = MongoStandIn.start(0);
		MongoConnection settings = new MongoConnection();
		settings.setName("Stand-in");
		settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
		window.openConnection(settings);
		connection = window.getServiceLocator().getConnection(settings.getUuid(), false);
		var shop = connection.getDatabase("shop");
		// Customer 1 has two orders with totals 5 and 7 and customer 2 has none, so merging orders
		// on _id to customer gives customer 1 the list [5, 7].
		shop.getCollection("customers").insertMany(List.of(new Document("_id", 1).append("name", "Ada"), new Document("_id", 2)));
		shop.getCollection("orders").insertMany(List.of(new Document("customer", 1).append("total", 5), new Document("customer", 1).append("total", 7)));
	}

	/**
	 * Unlike the version in MainWindowTest, this presses the first gate found and stops; otherwise
	 * it retries every 200 ms.
	 */
	static void passGate()
	{
		for (Shell shell : display.getShells())
		{
			for (Shell gate : shell.getShells())
			{
				Button accept = MainWindowTest.find(gate, Button.class, MainWindowTest.ACCEPT);
				if (accept != null)
				{
					accept.setSelection(true);
					accept.notifyListeners(SWT.Selection, new Event());
					MainWindowTest.find(gate, Button.class, "&Finish").notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		display.timerExec(200, TaskJobsTest::passGate);
	}

	@AfterAll
	static void stop()
	{
		LicenseRegistry.getLicenseHolder().setTrialLicense(null);
		AppConfig.refreshLicense();
		window.getShell().dispose();
		EldaNex.shutdown();
		server.shutdownNow();
	}

	static void waitFor(java.util.function.BooleanSupplier condition)
	{
		// MainWindowTest.waitFor pumps MainWindowTest.display, which is not set when only this
		// class runs, so it is pointed at this class's display first.
		MainWindowTest.display = display;
		MainWindowTest.waitFor(condition);
	}

	@Test
	void reschemaOfTheSelectedCollectionOpensItsWizard()
	{
		window.host().refresh();
		CollectionNode customers = window.host().findDatabase("shop").findCollection("customers");
		// Selects the customers collection in the tree; the wizard's first combo must then show
		// it.
		window.host().showItems(List.of(customers));
		String[] shown = new String[1];
		UiDriver.onShell("Reschema: merge collections", wizard -> {
			shown[0] = MainWindowTest.find(wizard, org.eclipse.swt.widgets.Combo.class, null).getText();
			UiDriver.press(wizard, "Cancel");
		});

		window.openFeature(FeatureType.RESCHEMA);

		// The wait ends once the handler above has read the combo text.
		waitFor(() -> shown[0] != null);
		assertEquals(TaskType.RESCHEMA.getTitle(), window.getMainTabs().getSelectedTab().getText());
		assertEquals("customers", shown[0]);
	}

	@Test
	void aSavedReschemaTaskRunsFromTheTasksView()
	{
		ReschemaTabData data = new ReschemaTabData("Merge orders", connection, "shop", "customers");
		MergeSpec spec = data.getMergeSpec();
		spec.setLocalField("_id");
		spec.setForeignCollection("orders");
		spec.setForeignField("customer");
		spec.setTargetField("orders");
		// saved and read back as the tasks file keeps it: the connection is found again by its id
		TaskDefinition task = (TaskDefinition) XmlSerializer.fromXML(XmlSerializer.toXml(new TaskDefinition("Merge orders", data)));
		TaskStore.getInstance().save(task);
		RuntimeException[] failed = new RuntimeException[1];
		UiDriver.onShell("Tasks", dialog -> {
			try
			{
				Table table = MainWindowTest.find(dialog, Table.class, null);
				// Selects the last row, where the task just saved is expected.
				table.setSelection(table.getItemCount() - 1);
				UiDriver.press(dialog, "Run now");
			}
			catch (RuntimeException e)
			{
				// A failure inside the handler is kept and rethrown after the dialog returns, so
				// Close is still pressed first.
				failed[0] = e;
			}
			UiDriver.press(dialog, "&Close");
		});

		window.openTasksView();
		if (failed[0] != null)
		{
			throw failed[0];
		}

		// The merge may finish after the dialog closes, so the test waits for the orders field on
		// customer 1.
		waitFor(() -> connection.getDatabase("shop").getCollection("customers").find(new Document("_id", 1)).first().containsKey("orders"));
		Document ada = connection.getDatabase("shop").getCollection("customers").find(new Document("_id", 1)).first();
		assertEquals(List.of(5, 7), ada.getList("orders", Document.class).stream().map(o -> o.get("total")).toList());
		// Running the task must leave its reschema panel open, found through the task's tab data.
		assertTrue(TabManager.getInstance().getOpenPanel((ReschemaTabData) task.getTabData()) instanceof ReschemaTabPanel);
		TaskStore.getInstance().remove(task);
	}

	@Test
	void aTaskTheLicenceRefusesIsNotRecordedAsRun()
	{
		TaskDefinition task = new TaskDefinition("Refused merge", new ReschemaTabData("Refused merge", connection, "shop", "customers"));
		TaskStore.getInstance().save(task);
		// the Free edition: reschema is refused
		LicenseRegistry.getLicenseHolder().setTrialLicense(null);
		AppConfig.refreshLicense();
		String[] lastRun = new String[1];
		UiDriver.onShell("Tasks", dialog -> {
			Table table = MainWindowTest.find(dialog, Table.class, null);
			table.setSelection(table.getItemCount() - 1);
			// The handler for the refusal dialog is registered before Run now is pressed.
			UiDriver.onShell("Reschema", refused -> UiDriver.press(refused, "Close"));
			UiDriver.press(dialog, "Run now");
			// Column 3 of the task's row is read right after the refused run; the test expects it
			// to be empty.
			lastRun[0] = table.getItem(table.getItemCount() - 1).getText(3);
			UiDriver.press(dialog, "&Close");
		});
		try
		{
			window.openTasksView();
		}
		finally
		{
			// The trial is restored and the task removed before the assertions run, so a failure
			// does not leave the shared state changed.
			LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
			AppConfig.refreshLicense();
			TaskStore.getInstance().remove(task);
		}
		assertEquals("", lastRun[0]);
		assertEquals(null, task.getLastRun());
	}
}
