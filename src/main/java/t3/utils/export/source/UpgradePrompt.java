/*
 * Puts an info banner in the parent that names the paid editions together with the caller's
 * serviceDescription and offers links. Whether a trial link appears is decided once, when the
 * prompt is built. The trial link marks the trial used, broadcasts the license change, refreshes
 * the main window and then runs the caller's refresher; any other link opens the purchase page. A
 * paint listener draws a border on all four sides.
 */
package t3.utils.export.source;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.common.license.LicenseState;
import app.eldanex.gui.AppWindow;
import t3.utils.Edition;
import t3.utils.LicenseNotifier;
import t3.utils.WebLink;
import t3.utils.gui.LinkBanner;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.widgets.WidgetUtils;

public class UpgradePrompt {
	private final LicenseState licenseState = new LicenseState();
	
	public UpgradePrompt(Composite parent, String serviceDescription, Runnable refresher) {
		
		String prefix = "Upgrade to ExampleDB Desktop " + Edition.CORE.displayString() + ", "
		                + Edition.PRO.displayString() + " or " + Edition.ENTERPRISE.displayString() + " and "
		                + serviceDescription + ". ";
		
		final String text;
		if (licenseState.isTrialAvailable()) {
			text = prefix + "<a>Enable your free trial</a> or <a>purchase a license of ExampleDB Desktop</a>.";
		} else {
			text = prefix + "<a>Purchase a license of ExampleDB Desktop</a>.";
		}
		
		LinkBanner promptReadOnly = new LinkBanner(parent, text, IconName.Info, (Consumer<SelectionEvent>) event -> {
			// Links are told apart by their anchor text, which must match the text above exactly;
			// both purchase links land in the else branch.
			if (event.text.equals("Enable your free trial")) {
				activateTrial();
				refresher.run();
			} else {
				Program.launch(WebLink.PURCHASE.getUrl());
			}
		}, SWT.NONE);
		promptReadOnly.addPaintListener(event -> {
			WidgetUtils.paintBorder(event.gc, promptReadOnly, Theme.getColorOrDefault("smooth-border",
					Display.getDefault()
					       .getSystemColor(SWT.COLOR_GRAY)),
					true, true, true, true);
		});
	}
	
	private void activateTrial() {
		licenseState.setTrialAvailable(false);
		LicenseNotifier.notifyChanged();
		AppWindow.getInstance()
		         .refresh();
	}
}
