/*
 * Link listener that opens one fixed page listing Azure OpenAI deployments with the platform's
 * default program.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class DeploymentHelpListener extends SelectionAdapter {

	final AiHelperPanel panel;

	DeploymentHelpListener(AiHelperPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Nothing happens unless the clicked link's text matches the address exactly.
		if (event.text.equals("https://oai.azure.com/resource/deployments")) {
			Program.launch("https://oai.azure.com/resource/deployments");
		}
	}
}
