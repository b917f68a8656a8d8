/*
 * Link listener that opens the page where OpenAI API keys are managed, using the platform's
 * default program.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenAiLinkListener extends SelectionAdapter {

	final AiHelperPanel panel;

	OpenAiLinkListener(AiHelperPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Any other link text is ignored, so only this exact address is opened.
		if (event.text.equals("https://platform.openai.com/account/api-keys")) {
			Program.launch("https://platform.openai.com/account/api-keys");
		}
	}
}
