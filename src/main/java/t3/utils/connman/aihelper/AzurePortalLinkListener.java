/*
 * Opens the Azure portal in the system browser when a clicked Link anchor's href matches that
 * address exactly; any other anchor does nothing.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class AzurePortalLinkListener extends SelectionAdapter {

	final AiHelperPanel panel;

	AzurePortalLinkListener(AiHelperPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// For a Link, event.text holds the clicked anchor's href.
		if (event.text.equals("https://portal.azure.com")) {
			Program.launch("https://portal.azure.com");
		}
	}
}
