package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import eldanex.mongodb.app.MongoAppContext;
import eldanex.mongodb.app.TrialDisabler;
import t3.common.app.crash.CrashHandler;
import t3.common.licensing.StartupChecks;
import t3.utils.AppConfig;

/**
 * The program's start: settings, the activation gate, the main window and the event loop; on
 * exit the connections are closed and the settings saved.
 */
public final class EldaNex
{
	private EldaNex()
	{
	}

	public static void main(String[] args)
	{
		Display.setAppName("EldaNex");
		Display display = new Display();
		try
		{
			AppWindow window = start(display);
			Shell shell = window.getShell();
			// errors nobody catches are stored and offered as a crash report, also those of an earlier run
			CrashHandler.install(display);
			CrashHandler.showPendingReport(shell);
			while (!shell.isDisposed())
			{
				try
				{
					if (!display.readAndDispatch())
					{
						display.sleep();
					}
				}
				catch (RuntimeException | LinkageError e)
				{
					CrashHandler.handle(e);
				}
			}
		}
		finally
		{
			// Runs even when start threw. It comes before the display is disposed.
			shutdown();
			display.dispose();
		}
	}

	/**
	 * Loads the settings, passes the activation gate and opens the main window. The gate ends the
	 * program when the user leaves it.
	 */
	public static AppWindow start(Display display)
	{
		AppConfig.reload();
		t3.utils.gui.theming.ThemeManager.setTheme(t3.utils.settings.LicenseStore.getInstance().getTheme());
		Shell shell = new Shell(display, SWT.SHELL_TRIM);
		TrialDisabler.shell = shell;
		// The window is built (not shown) before the gate, since the activation refreshes it.
		AppWindow window = new AppWindow(shell);
		if (!MongoAppContext.openActivationGate(shell))
		{
			// Disposed first so no unopened shell is left behind. The throw then ends main.
			shell.dispose();
			throw new IllegalStateException("The activation gate was not passed");
		}
		MongoAppContext.registerShutdownListener();
		// The size is fixed on every launch and set only after the gate has passed.
		shell.setSize(1200, 800);
		shell.open();
		Logger.info("Main window open, licence {}", MongoAppContext.licenseLabel());
		StartupChecks.run(shell);
		return window;
	}

	/**
	 * Closes the window's connections and background tasks and saves the settings.
	 */
	public static void shutdown()
	{
		AppWindow window = AppWindow.getInstance();
		if (window != null)
		{
			window.getServiceLocator().shutdown();
			window.getTaskExecutor().shutdown();
		}
		AppConfig.save();
	}

	public static AppWindow getWindow()
	{
		return AppWindow.getInstance();
	}
}
