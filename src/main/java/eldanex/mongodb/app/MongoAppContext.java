package eldanex.mongodb.app;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.common.license.FreeLicense;
import t3.common.licensing.AccountLicense;
import t3.common.licensing.License;
import t3.common.licensing.OtherLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.gui.dialogs.password.listener.PasswordChangeListener;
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
		return !(ok instanceof Number) || ((Number) ok).doubleValue() != 1.0;
	}

	/**
	 * The activation gate: opens the activation dialog over the main shell. It returns only when
	 * the dialog finished; leaving the dialog asks and ends the program.
	 */
	public static boolean openActivationGate(Shell shell)
	{
		boolean licensed = !AppConfig.getLicense().isNone();
		ActivationWizardDialog dialog = new ActivationWizardDialog(shell, new EulaWizard(licensed), null, false, false, false);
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
		List<Object> dropped = java.util.Collections.synchronizedList(new ArrayList<>());
		executor().submit(new DropDatabasesTask(this, databaseNodes, dropped), new RefreshDatabasesTask(this, dropped, dropped));
		return dropped;
	}
}
