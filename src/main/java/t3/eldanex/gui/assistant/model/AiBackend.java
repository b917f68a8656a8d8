package t3.eldanex.gui.assistant.model;

import t3.utils.security.password.SecurePassword;

/**
 * What the chat client needs from the AI settings, whichever provider is chosen.
 */
public interface AiBackend {

	SecurePassword getApiKey();

	/**
	 * When true, getModel is a deployment name and getEndpoint the resource address.
	 */
	boolean isAzure();

	/** The service address, or null for the provider's own. */
	String getEndpoint();

	/** The model id, or for Azure the deployment name. */
	String getModel();

	Double getTemperature();
}
