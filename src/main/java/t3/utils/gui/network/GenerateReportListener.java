/*
 * Starts report generation when the Generate report button is pressed. It passes the dialog area's
 * shell as the parent control and the dialog's store as the diagnostics source.
 */
package t3.utils.gui.network;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutionException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class GenerateReportListener extends SelectionAdapter {
	final Composite parentComposite;
	final ConnectivityFailureDialog dialog;

	GenerateReportListener(ConnectivityFailureDialog dialog, Composite composite) {
		this.dialog = dialog;
		this.parentComposite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			DiagnosticReport.generateReport(parentComposite.getShell(), dialog.diagnosticsSource);
		} catch (MalformedURLException | ExecutionException | InterruptedException ex) {
			// The checked exceptions that generateReport declares are rethrown unchecked, because
			// widgetSelected cannot declare them.
			throw new RuntimeException(ex);
		}
	}
}
