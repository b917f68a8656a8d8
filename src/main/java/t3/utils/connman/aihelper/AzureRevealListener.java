package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Shows the typed key in clear or masks it again. */
class AzureRevealListener extends SelectionAdapter {

	final AiHelperPanel panel;

	AzureRevealListener(AiHelperPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// An echo char of '\0' shows the text in clear. So a masked field is shown, and a shown
		// one is masked again with the panel's mask character.
		panel.azureKeyText.setEchoChar(panel.azureKeyText.getEchoChar() != '\0' ? '\0' : panel.maskChar);
	}
}
