/*
 * Link listener that opens one fixed web page with the platform's default program.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class AzureKeyLinkListener extends SelectionAdapter {

	final AiHelperPanel panel;

	AzureKeyLinkListener(AiHelperPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The event's text must equal that exact address, so clicks on any other link are ignored.
		if (event.text.equals("https://portal.azure.com")) {
			Program.launch("https://portal.azure.com");
		}
	}
}
