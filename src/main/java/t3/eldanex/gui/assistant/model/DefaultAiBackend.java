/*
 * Supplies the chat client's settings from an Azure OpenAI resource. The key, endpoint and
 * deployment come from the license store's Azure credentials, and the temperature comes from the
 * store's selected temperature. Each getter asks the store again on every call instead of keeping
 * its own copy.
 */
package t3.eldanex.gui.assistant.model;

import t3.utils.security.password.SecurePassword;
import t3.utils.settings.LicenseStore;

/** An Azure OpenAI resource: the Azure key, the endpoint, and the deployment as the model. */
public class DefaultAiBackend implements AiBackend {

	private final LicenseStore store;

	public DefaultAiBackend(LicenseStore store) {
		this.store = store;
	}

	@Override
	public SecurePassword getApiKey() {
		return store.azureCredentials().getPassword();
	}

	@Override
	public boolean isAzure() {
		return true;
	}

	@Override
	public String getEndpoint() {
		return store.azureCredentials().getEndpoint();
	}

	@Override
	public String getModel() {
		// The Azure deployment name fills the model slot that the chat client reads.
		return store.azureCredentials().getDeploymentName();
	}

	@Override
	public Double getTemperature() {
		return store.getSelectedTemperature().getTemperature();
	}
}
