/*
 * A resizable dialog that holds a bold heading and a ProxySettingsPanel. On OK it validates the
 * panel, saves the panel's settings and persists the global LicenseStore. A failed validation or
 * any exception shows an error and leaves the dialog open; only full success closes it through
 * super.okPressed.
 */
package t3.utils.gui.network;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.dialogs.network.proxy.ProxySettingsPanel;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class NetworkProxySettingsDialog extends TrayDialog implements NetworkSettingsView {
	private ProxySettingsPanel proxyPanel;

	NetworkProxySettingsDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(LayoutBuilder.create().margins(20, 10).spacing(0, 15).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).build());

		Composite heading = new Composite(container, SWT.NONE);
		heading.setLayout(LayoutBuilder.create().spacing(30, 0).extendedMargins(0, 0, 0, 5).build());
		heading.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.FILL, SWT.FILL).build());

		Label header = new Label(heading, SWT.NONE);
		header.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		header.setLayoutData(GridDataBuilder.createFilled().build());
		header.setText(PreferencePageId.NETWORK.getDisplayString());

		WidgetUtils.applyTheme(container);

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(LayoutBuilder.create().build());
		composite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).build());

		proxyPanel = new ProxySettingsPanel(composite);

		proxyPanel.getControl();

		// The theme is applied again after the panel is built, because the first call ran before
		// the panel's widgets existed.
		WidgetUtils.applyTheme(container);
		return container;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		// The starting size of 750 by 700 is converted with WidgetUtils.toPixelsX and toPixelsY
		// instead of being used as raw pixels.
		int width = WidgetUtils.toPixelsX(750);
		int height = WidgetUtils.toPixelsY(700);

		return new Point(width, height);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Network proxy settings");
	}

	/**
	 * The error is shown first. The failure's follow-up action, if there is one, runs after
	 * showError returns.
	 */
	private void showResult(final ValidationFailure failure) {
		MessageDialogs.showError(getShell(), failure.title, failure.description);
		if (failure.followUpAction != null) {
			failure.followUpAction.run();
		}
	}

	@Override
	protected void okPressed() {
		try {
			//check failure
			ValidationFailure failure = proxyPanel.validate();
			// A non-null failure stops here, before saveSettings or LicenseStore.save is called.
			if (failure != null) {
				showResult(failure);
				return;
			}

			//everything OK --> save the settings

			proxyPanel.saveSettings();

			//persist and close the dialog now that everything is good.
			LicenseStore.getInstance().save();
			// This is reached only after the panel's settings are saved and the store is
			// persisted. If either step throws, the catch below logs and reports the error, and
			// the dialog stays open.
			super.okPressed();
		} catch (Exception e) {
			Logger.error(e);
			MessageDialogs.showError(getShell(), "Error", e);
		}
	}
}
