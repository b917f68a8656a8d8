/*
 * Shows a connectivity error in a read-only text area, then offers a support link and a button
 * that builds a diagnostic report. The store passed to the constructor is kept in a package field
 * so GenerateReportListener can pass it on to DiagnosticReport.generateReport.
 */
package t3.utils.gui.network;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ConnectivityFailureDialog extends BaseDialog {
	private final String message;
	/**
	 * Read by GenerateReportListener. It may be null, and then the report checks a snapshot of
	 * LicenseStore.getInstance() instead.
	 */
	final LicenseStore diagnosticsSource;

	public ConnectivityFailureDialog(Shell shell, String message, LicenseStore diagnosticsSource) {
		super(shell);
		this.message = message;
		this.diagnosticsSource = diagnosticsSource;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		area.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(500, 150).build());
		area.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());
		getShell().setText("Connectivity failure");

		Label error = new Label(area, SWT.WRAP);
		error.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
		error.setText("Error");

		// The details area holds read-only but selectable text. It grabs space in both directions
		// and is at least 300 by 100, so it takes the extra room when the dialog grows.
		StyledText errorDetails = new StyledText(area, SWT.WRAP);
		errorDetails.setEditable(false);
		errorDetails.setMargins(5, 5, 5, 5);
		errorDetails.setLayout(LayoutBuilder.create().spacing(10, 10).margins(10, 10).build());
		errorDetails.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(300, 100).build());

		// A null message leaves the details area empty.
		if (null != message) {
			errorDetails.append(message);
		}

		Link link = new Link(area, SWT.WRAP);
		String statement = "Should the issue with your connectivity persist, please generate the report with the button \n" +
						   "below and attach it to the <a>technical support request</a> for help.";
		link.setText(statement);
		link.addSelectionListener(new SupportRequestLinkListener(this));

		Button sendReport = new Button(area, SWT.PUSH);
		sendReport.setAlignment(SWT.CENTER);
		sendReport.setText("Generate report");
		sendReport.addSelectionListener(new GenerateReportListener(this, area));

		WidgetUtils.applyTheme(parent);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Close button is created. It uses the cancel id and is the default button, so the
		// dialog never returns an OK result.
		createButton(parent, IDialogConstants.CANCEL_ID, "Close", true);
	}
}
