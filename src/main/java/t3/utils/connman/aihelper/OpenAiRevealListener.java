package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Shows the typed key in clear or masks it again. */
class OpenAiRevealListener extends SelectionAdapter {

	final AiHelperPanel panel;

	OpenAiRevealListener(AiHelperPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Toggles between clear text ('\0') and the panel's mask character.
		panel.openAiKeyText.setEchoChar(panel.openAiKeyText.getEchoChar() != '\0' ? '\0' : panel.maskChar);
	}
}
