package eldanex.mongodb.app;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import app.utils.connman.Connection;
import t3.common.license.FreeLicense;
import t3.common.licensing.AccountLicense;
import t3.common.licensing.License;
import t3.common.licensing.OtherLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.eldanex.gui.index.model.IndexModel;
import t3.eldanex.gui.validation.ValidationOptions;
import t3.eldanex.gui.setup.ActivationWizard;
import t3.utils.AppConfig;
import t3.utils.gui.dialogs.password.listener.PasswordChangeListener;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;
import t3.utils.tree.DataNode;
import t3.utils.uuid.tasks.BackgroundTask;
import t3.utils.uuid.tasks.CallbackTask;
import t3.utils.uuid.tasks.TaskExecutor;

/**
 * Database commands of the connection tree, each run as a background task with a UI step after
 * it, and the start steps that live in this package: the activation gate and the listener for
 * master-password changes.
 */
public class MongoAppContext
{
	public final AppWindow appWindow;

	public MongoAppContext(AppWindow appWindow)
	{
		this.appWindow = appWindow;
	}

	/**
	 * Whether a command reply reports failure: its "ok" field is missing or not 1.
	 */
	public static boolean isCommandFailed(Document reply)
	{
		Object ok = reply.get("ok");
		// "ok" may come as int, long or double, so it is compared as a number: 1, 1L and 1.0 pass,
		// while a missing field or the string "1" fails.
		return !(ok instanceof Number) || ((Number) ok).doubleValue() != 1.0;
	}

	/**
	 * The activation gate: opens the activation dialog over the main shell. It returns only when
	 * the dialog finished; leaving the dialog asks and ends the program.
	 */
	public static boolean openActivationGate(Shell shell)
	{
		// The wizard's own Cancel button (its controls) ends the program.
		ActivationWizardDialog dialog = new ActivationWizardDialog(shell, new ActivationWizard(), null, false, true, false);
		// Only a dialog that ends with Window.OK counts as passing the gate.
		return dialog.open() == Window.OK;
	}

	/**
	 * Registers the listener that closes every open tab after the master password changed.
	 */
	public static void registerShutdownListener()
	{
		PasswordChangeListener.register(new ApplicationShutdownListener());
	}

	/**
	 * The kind of the current licence as a fixed label (REGISTERED, TRIAL, FREE_LICENSE, ...).
	 */
	public static String licenseLabel()
	{
		License license = AppConfig.getLicense();
		LicenseTypeLabelVisitor labels = new LicenseTypeLabelVisitor();
		// The first matching type wins. A licence of none of these types is labelled by its own
		// name.
		if (license instanceof ProLicense)
			return labels.registrationLabel((ProLicense) license);
		if (license instanceof ServerLicense)
			return labels.accountBasedLabel((ServerLicense) license);
		if (license instanceof TrialLicense)
			return labels.trialLabel((TrialLicense) license);
		if (license instanceof FreeLicense)
			return labels.freeLicenseLabel((FreeLicense) license);
		if (license instanceof AccountLicense)
			return labels.noLicenseLabel((AccountLicense) license);
		if (license instanceof OtherLicense)
			return labels.roboLicenseLabel((OtherLicense) license);
		return license.getName();
	}

	private TaskExecutor executor()
	{
		return appWindow.getTaskExecutor();
	}

	/**
	 * Drops the databases of the given nodes, then removes them from the tree and closes their
	 * tabs. Databases dropped before a failure stay dropped and are removed too.
	 */
	public List<Object> dropDatabases(List<?> databaseNodes)
	{
		// Synchronized because the background task adds to this list while the caller already
		// holds it. The list fills as databases are dropped.
		List<Object> dropped = java.util.Collections.synchronizedList(new ArrayList<>());
		executor().submit(new DropDatabasesTask(this, databaseNodes, dropped), new RefreshDatabasesTask(this, dropped, dropped));
		return dropped;
	}

	/**
	 * Renames a collection on the server, then renames its node and tells the window.
	 */
	public void renameCollection(Connection connection, DatabaseNode database, DataNode collection, String newName)
	{
		// Full namespaces, since renameCollection runs against admin: database "shop", collection
		// "orders", newName "archive" gives "shop.orders" to "shop.archive".
		String from = database.getName() + "." + collection.getModel().name;
		String to = database.getName() + "." + newName;
		class RenameCollectionOnServerTask extends BackgroundTask
		{
			@Override
			public void perform() throws Exception
			{
				// The reply is thrown away; only a failure matters here.
				command(connection, "admin", new Document("renameCollection", from).append("to", to), new Document[1]).perform();
			}
		}
		executor().submit(new RenameCollectionOnServerTask(), new RenameCollectionTask(this, collection, newName, connection, database));
	}

	/**
	 * Sends the server of the connection its shutdown command, then shows the server's answer (a
	 * refused command or a lost connection as an error).
	 */
	public void shutDownServer(Connection connection)
	{
		// One-slot holder: the background step writes the reply, and the UI step reads it
		// afterwards.
		Document[] reply = new Document[1];
		// named, as the operations list and the log name a task by its class
		class ShutDownServerTask extends BackgroundTask
		{
			@Override
			public void perform() throws Exception
			{
				command(connection, "admin", new Document("shutdown", 1), reply).perform();
			}
		}
		executor().submit(new ShutDownServerTask(), new CallbackTask()
		{
			@Override
			public void run()
			{
				if (hasFailed())
					appWindow.showError(getError());
				else
					MessageDialog.openInformation(appWindow.getShell(), "Shut Down Server", reply[0].toJson());
			}
		});
	}

	/**
	 * Replaces the validator, level and action of a collection (collMod); the callback gets the
	 * options with the error, if any.
	 */
	public void updateValidator(Connection connection, String database, String collection, ValidationOptions options,
		Function<ValidationOptions, ?> callback)
	{
		executor().submit(new CollectionValidatorUpdateTask(this, connection, database, collection, options),
			new UpdateAndApplyOptionsTask(this, options, callback));
	}

	/**
	 * Hides or shows indexes of a collection to the query planner (collMod, server 4.4 or later),
	 * then refreshes the collection's node.
	 */
	public void setIndexesHidden(Connection connection, CollectionNode collection, List<String> indexNames, boolean hidden)
	{
		class ChangeIndexVisibilityTask extends BackgroundTask
		{
			@Override
			public void perform()
			{
				for (String name : indexNames)
				{
					// One collMod per index. A failure stops the loop, and the indexes before it
					// stay changed.
					Document reply = connection.getDatabase(collection.getDatabase().getName()).runCommand(new Document("collMod", collection.getName())
						.append("index", new Document("name", name).append("hidden", hidden)));
					if (isCommandFailed(reply))
						throw new IllegalArgumentException(reply.toJson());
				}
			}
		}
		// IndexVisibilityTask takes a list of nodes; here it holds only this collection.
		List<Object> nodes = new ArrayList<>();
		nodes.add(collection);
		executor().submit(new ChangeIndexVisibilityTask(), new IndexVisibilityTask(this, connection, nodes));
	}

	/**
	 * Lists the collections of databases again, then shows them in the tree.
	 */
	public void reloadCollections(List<DatabaseNode> databases)
	{
		class ReloadCollectionsTask extends BackgroundTask
		{
			@Override
			public void perform()
			{
				for (DatabaseNode database : databases)
				{
					// Each database is refreshed, then its collections are listed, all inside the
					// background step, before ShowItemsTask runs.
					database.refresh();
					database.getCollections();
				}
			}
		}
		executor().submit(new ReloadCollectionsTask(), new ShowItemsTask(this, databases));
	}

	/**
	 * Loads the definition of an index of a collection, then hands it (null when there is no such
	 * index) to the consumer on the UI thread; a failure is shown.
	 */
	public void loadIndex(Connection connection, String database, String collection, String indexName,
		Consumer<IndexModel> consumer)
	{
		// Filled by the background step; it stays null when there is no such index.
		IndexModel[] holder = new IndexModel[1];
		executor().submit(new CreateIntoArrayTask(this, holder, connection, database, collection, indexName), new CallbackTask()
		{
			@Override
			public void run()
			{
				if (hasFailed())
					appWindow.showError(getError());
				else
					consumer.accept(holder[0]);
			}
		});
	}

	/** Runs the command; its reply is kept in reply[0]. */
	private static BackgroundTask command(Connection connection, String database, Document command, Document[] reply)
	{
		// Never submitted on its own. Callers call perform() inside their own task, so it runs on
		// that task's thread.
		return new BackgroundTask()
		{
			@Override
			public void perform()
			{
				reply[0] = connection.getDatabase(database).runCommand(command);
				// A failing reply becomes an exception, so the task counts as failed and the
				// reply's JSON becomes the error.
				if (isCommandFailed(reply[0]))
					throw new IllegalArgumentException(reply[0].toJson());
			}
		};
	}
}
