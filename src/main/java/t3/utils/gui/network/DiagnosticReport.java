/*
 * Runs the diagnostics checks against a license store while a modal progress dialog is open, then
 * asks for a target file on the UI thread and writes the check results to it. The completion
 * callback may run off the UI thread, so each branch hands its work to runOnUiThread. Once the
 * progress dialog is closed its shell is null, and the callback takes that to mean the user
 * already cancelled, so it shows nothing.
 */
package t3.utils.gui.network;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutionException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import t3.utils.FileFilters;
import t3.utils.gui.dialogs.ChoiceDialog;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.FileDialogBuilder;
import t3.utils.widgets.WidgetUtils;

public class DiagnosticReport {


	public static void generateReport(Control control, LicenseStore diagnosticsSourceStore) throws MalformedURLException, ExecutionException, InterruptedException {
		// When no store is given, a snapshot of the global store is checked.
		LicenseStore store = diagnosticsSourceStore == null ? LicenseStore.getInstance().snapshot() : diagnosticsSourceStore;

		Dialog dlg = new ChoiceDialog(control.getShell(), "Generating diagnostic report", null, "Performing diagnostics checks, please wait. It may take a few minutes.",
				0, new String[]{"Cancel"}, -1);

		var diagnostics = t3.common.diagnostics.checks.DiagnosticsRunner.run(store);
		diagnostics
				.whenComplete((r, e) -> {
					// When diagnostics fail, the progress dialog is closed (on the UI thread), an error
					// is shown and no file is offered.
					if (e != null) {
						WidgetUtils.runOnUiThread(control, (Runnable) () -> {
							if (dlg.getShell() == null) {
								return;
							}
							dlg.close();
							MessageDialog.openError(control.getShell(), "Generating diagnostic report",
									"The diagnostic report could not be generated: " + e.getMessage());
						});
						return;
					}

					WidgetUtils.runOnUiThread(control, (Runnable) () -> {
						if (dlg.getShell() == null) {
							return;
						}
						String base = "Diagnostics-data-";
						final String fileName = base + timestampFileName();
						dlg.close();

						String outputDir = (new FileDialogBuilder(control.getShell(), "Select Target File Path"))
								.setOverwritePrompt(false)
								.setFilters(FileFilters.EXTENSIONS, FileFilters.NAMES)
								.setFileName(fileName)
								.open();
						if (outputDir != null) {
							File fileOutputDir = new File(outputDir);
							try {
								// Results are joined with a blank line between entries. A file
								// already at the chosen path is replaced without asking, because
								// the overwrite prompt is off and writeString truncates an
								// existing file.
								Files.writeString(fileOutputDir.toPath(), String.join("\n\n", r.getResults()));
								Logger.debug("File Saved as: " + fileOutputDir.getCanonicalPath());
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}

						}
					});
				});
		// open() returns once the progress dialog closes, either from the callback or from Cancel.
		// cancel(true) then matters only if the diagnostics are still running, as after an early
		// Cancel; a finished future ignores it.
		dlg.open();
		diagnostics.toCompletableFuture().cancel(true);
	}

	private static String timestampFileName() {
		// Hyphens separate the time fields instead of colons, so the name is also a valid file
		// name on Windows.
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH-mm-ss").format(LocalDateTime.now());
	}

}
