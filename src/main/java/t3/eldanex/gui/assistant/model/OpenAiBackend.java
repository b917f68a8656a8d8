/*
 * Supplies the chat client's settings for OpenAI. The key comes from the license store's OpenAI
 * credentials, the model is fixed by AiProvider.OPENAI, and the temperature is the store's
 * selected one. The key and temperature are read from the store again on each call.
 */
package t3.eldanex.gui.assistant.model;

import t3.utils.connman.ai.AiProvider;
import t3.utils.security.password.SecurePassword;
import t3.utils.settings.LicenseStore;

/** The OpenAI service at its own address, with the OpenAI key and model. */
public class OpenAiBackend implements AiBackend {

	private final LicenseStore store;

	public OpenAiBackend(LicenseStore store) {
		this.store = store;
	}

	@Override
	public SecurePassword getApiKey() {
		return store.openAiCredentials().getPassword();
	}

	@Override
	public boolean isAzure() {
		return false;
	}

	@Override
	public String getEndpoint() {
		return null;
	}

	@Override
	public String getModel() {
		// Taken from the provider enum, not from the store.
		return AiProvider.OPENAI.getModel();
	}

	@Override
	public Double getTemperature() {
		return store.getSelectedTemperature().getTemperature();
	}
}
