package t3.eldanex.gui.ai;

import t3.eldanex.gui.assistant.model.AiBackend;
import t3.eldanex.gui.assistant.model.DefaultAiBackend;
import t3.eldanex.gui.assistant.model.OpenAiBackend;
import t3.utils.connman.ai.AiProvider;
import t3.utils.settings.LicenseStore;

/**
 * Factory for creating the appropriate AiBackend implementation
 * based on the configured AI provider.
 */
public class AiBackendFactory {

    /**
     * Creates the correct AiBackend instance depending on the configured provider.
     *
     * @param store the store
     * @return selected backend strategy
     */
    public static AiBackend create(LicenseStore store) {
        // Only the OpenAI provider gets its own backend; every other provider falls through to the
        // default backend.
        if (store.getAiProvider().equals(AiProvider.OPENAI)) {
            return new OpenAiBackend(store);
        }

        return new DefaultAiBackend(store);
    }
}
