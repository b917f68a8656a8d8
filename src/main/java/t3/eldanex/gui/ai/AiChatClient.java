package t3.eldanex.gui.ai;

import com.azure.ai.openai.OpenAIClient;
import com.azure.ai.openai.OpenAIClientBuilder;
import com.azure.ai.openai.models.ChatCompletions;
import com.azure.ai.openai.models.ChatCompletionsOptions;
import com.azure.core.credential.AzureKeyCredential;
import com.azure.core.credential.KeyCredential;
import com.azure.core.http.HttpClient;
import com.google.common.base.Strings;

import java.util.List;
import java.util.function.Consumer;

import t3.common.net.proxy.ProxySettings;
import t3.eldanex.gui.assistant.model.AiBackend;
import t3.utils.AppConfig;
import t3.utils.settings.LicenseStore;

/**
 * Handles communication with AI endpoints using the Azure OpenAI SDK.
 * <p>
 * Supports both standard OpenAI and Azure OpenAI services, as well as custom proxies.
 * Provides a programmatic way to send messages to chat APIs and retrieve responses.
 * </p>
 */
public class AiChatClient {

    /**
     * The backend configuration for the AI service.
     */
    private final AiBackend backend;

    /**
     * Initializes the AiChatClient with the provided settings.
     *
     * @param store store containing API settings, keys, proxy configuration, etc.
     */
    public AiChatClient(LicenseStore store) {
        // The backend kind is fixed here from the store's provider at construction; later provider
        // changes need a new client.
        backend = AiBackendFactory.create(store);
    }

    /**
     * Checks whether the backend is properly configured.
     * <p>
     * An API key must be set; for Azure, the endpoint and the model must be set as well.
     * </p>
     *
     * @return true if the backend is ready for use, false otherwise
     */
    public boolean isConfigured() {
        // Non-Azure backends need only a key; Azure also needs a non-empty endpoint and model,
        // since the request names the model as the deployment.
        return backend.getApiKey().hasValue()
                && (!backend.isAzure()
                || (!Strings.isNullOrEmpty(backend.getEndpoint()) && !Strings.isNullOrEmpty(backend.getModel())));
    }

    /**
     * The OpenAI client used to send requests.
     */
    private OpenAIClient client;

    /**
     * Initializes the underlying OpenAI client, using the configured API key and proxy settings.
     * <p>
     * Does nothing when {@link AppConfig#isOffline()} is true.
     * </p>
     */
    public void initialize() {
        // When offline the client stays null, so complete() and getClient() must not be relied on
        // until initialize() has run online.
        if (AppConfig.getInstance().isOffline()) return;
        // Proxy settings are passed only when the store has them; with null the HTTP factory falls
        // back to the store's plain proxy.
        configureClient(HttpClientFactory.createHttpClient(currentProxySettings()));
    }

    /**
     * Retrieves the current proxy settings, if configured.
     *
     * @return the ProxySettings if available, otherwise null
     */
    private ProxySettings currentProxySettings() {
        LicenseStore store = LicenseStore.getInstance();
        return store.hasProxySettings() ? store.getProxySettings() : null;
    }

    /**
     * Configures the OpenAI client with the specified HTTP client instance.
     * <p>
     * Sets up Azure or OpenAI credentials from the API key, and the endpoint
     * for Azure when one is configured.
     * </p>
     *
     * @param httpClient the configured HTTP client instance to use
     */
    private void configureClient(HttpClient httpClient) {
        // The key is read through a char callback so it is handled as a char array; a null or
        // empty key leaves any earlier client in place.
        backend.getApiKey().withChars((Consumer<char[]>) apiKeyArray -> {
            if (apiKeyArray == null || apiKeyArray.length == 0) {
                return;
            }

            // The chars are copied into a String because the SDK credentials take one.
            String apiKey = new String(apiKeyArray);
            if (!apiKey.isEmpty()) {
                OpenAIClientBuilder builder = new OpenAIClientBuilder()
                        .credential(backend.isAzure()
                                ? new AzureKeyCredential(apiKey)
                                : new KeyCredential(apiKey))
                        .httpClient(httpClient);

                // For non-Azure backends no endpoint is set, so the builder keeps its default
                // service endpoint.
                if (backend.isAzure() && backend.getEndpoint() != null) {
                    builder.endpoint(backend.getEndpoint());
                }

                client = builder.buildClient();
            }
        });
    }

    /**
     * Sends a list of chat messages to the AI endpoint and retrieves the response.
     *
     * @param msgs the list of user/assistant messages to send in the prompt
     * @return the ChatCompletions result from the AI endpoint, or null if the key is empty
     */
    public ChatCompletions complete(List msgs) {
        // A one-element array lets the lambda hand the key out, since captured locals must be
        // effectively final.
        final String[] apiKey = {null};
        backend.getApiKey().withChars((Consumer<char[]>) k -> apiKey[0] = new String(k));

        // An empty key returns null without a request; callers must handle null.
        if (apiKey[0].isEmpty()) {
            return null;
        }

        ChatCompletionsOptions opts = new ChatCompletionsOptions(msgs)
                .setTemperature(backend.getTemperature());

        // This assumes initialize() built a client; if it was skipped or the key was empty at that
        // time, client is null here.
        return client.getChatCompletions(
                backend.getModel(),
                opts
        );
    }

    /**
     * Provides direct access to the underlying OpenAI client instance.
     *
     * @return the active OpenAIClient instance
     */
    public OpenAIClient getClient() {
        return client;
    }
}
