package t3.utils.connman.ai;

/**
 * The AI service the helper talks to. The model is the label of the "Default Model" combo; for
 * OpenAI it is also the model id sent with each request, while Azure sends its deployment name.
 */
public enum AiProvider {
	/**
	 * The model of AZURE is only a label. Its requests carry the deployment name of its
	 * credentials instead.
	 */
	OPENAI("OpenAI", "gpt-4o"), AZURE("Azure AI", "Azure OpenAI deployment");

	private final String providerName;
	private final String model;

	AiProvider(String providerName, String model) {
		this.providerName = providerName;
		this.model = model;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getModel() {
		return model;
	}
}
