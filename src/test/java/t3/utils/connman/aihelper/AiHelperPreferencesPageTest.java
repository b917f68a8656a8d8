package t3.utils.connman.aihelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.eldanex.gui.ai.AiChatClient;
import t3.utils.connman.ai.AiCredentials;
import t3.utils.connman.ai.AiProvider;
import t3.utils.keystore.PasswordConverter;
import t3.utils.settings.LicenseStore;

class AiHelperPreferencesPageTest {

  @TempDir Path home;
  private Shell shell;

  @AfterEach
  void close() {
    shell.dispose();
  }

  @Test
  void savingThePageStoresTheKeyAndTellsTheListeners() {
    System.setProperty("eldanex.home", home.toString());
    LicenseStore store = LicenseStore.getInstance();
    store.reload();
    PasswordConverter.getInstance().setActive(true);
    store.setAiProvider(AiProvider.AZURE);
    store.setAzureCredentials(new AiCredentials(null, "https://127.0.0.1:8443", "gpt"));
    assertFalse(new AiChatClient(store).isConfigured());
    Set<String> changed = new HashSet<>();
    store.addChangeListener(changed::addAll);

    shell = new Shell(Display.getDefault());
    AiHelperPreferencesPage page = new AiHelperPreferencesPage(shell);
    AiHelperPanel panel = (AiHelperPanel) page.create();
    assertEquals(AiProvider.AZURE, panel.getSelectedModel());
    assertEquals("https://127.0.0.1:8443", panel.getEndpoint());
    panel.azureKeyText.setText("  secret-key ");
    page.save();

    assertTrue(changed.contains("azureAiSettings"), changed.toString());
    assertEquals("secret-key", store.azureCredentials().getPassword().applyPassword(String::new));
    assertTrue(new AiChatClient(store).isConfigured());
    store.reload();
    assertEquals("gpt", store.azureCredentials().getDeploymentName());
  }
}
