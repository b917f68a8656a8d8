package t3.eldanex.gui.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.azure.ai.openai.models.ChatRequestSystemMessage;
import com.azure.ai.openai.models.ChatRequestUserMessage;
import com.azure.core.exception.HttpResponseException;
import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.AiStandIn;
import t3.utils.connman.ai.AiCredentials;
import t3.utils.connman.ai.AiProvider;
import t3.utils.keystore.PasswordConverter;
import t3.utils.security.password.SecurePassword;
import t3.utils.settings.LicenseStore;

class AiChatClientTest {

  @TempDir static Path home;
  static HttpsServer server;

  @BeforeAll
  static void standIn() throws Exception {
    server = AiStandIn.start(0);
    // The home property is set before the reload so that the store reads and writes under the
    // temporary folder.
    System.setProperty("eldanex.home", home.toString());
    LicenseStore.getInstance().reload();
    PasswordConverter.getInstance().setActive(true);
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  private static void azure(String key) {
    LicenseStore store = LicenseStore.getInstance();
    store.setAiProvider(AiProvider.AZURE);
    store.setAzureCredentials(new AiCredentials(SecurePassword.of(key.toCharArray()),
        "https://127.0.0.1:" + server.getAddress().getPort(), "gpt-test"));
  }

  @Test
  void needsAKeyAndAnswersFromTheAzureEndpointOfTheSettings() {
    // An empty key leaves the client unconfigured; a client built after a non-empty key is stored
    // reports itself configured.
    azure("");
    assertFalse(new AiChatClient(LicenseStore.getInstance()).isConfigured());
    azure("key");
    AiChatClient client = new AiChatClient(LicenseStore.getInstance());
    assertTrue(client.isConfigured());
    client.initialize();
    var answer = client.complete(List.of(new ChatRequestSystemMessage("Collection name: 'orders\nFields: total(Double)"),
        new ChatRequestUserMessage("orders with total over 100")));
    assertTrue(answer.getChoices().get(0).getMessage().getContent().contains("db.orders.find({\"total\": {\"$gt\": 100}})"));
  }
}
