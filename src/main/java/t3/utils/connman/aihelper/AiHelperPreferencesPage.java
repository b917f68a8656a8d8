package t3.utils.connman.aihelper;

import org.eclipse.swt.widgets.Composite;

import t3.utils.AppConfig;
import t3.utils.connman.ai.AiCredentials;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.policy.OrgPolicy;
import t3.utils.security.password.SecurePassword;
import t3.utils.settings.LicenseStore;

/**
 * The "AI Helper" page of the preferences: the settings panel, saved into the settings on OK. Each
 * stored value tells its change key to the listeners (the AI helper panels rebuild their client).
 */
public class AiHelperPreferencesPage extends AccountPanelBase {

	private AiHelperPanel panel;

	public AiHelperPreferencesPage(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContent(Composite parent) {
		panel = new AiHelperPanel(parent, this);
		root = panel;
	}

	@Override
	protected void applyChanges() {
		LicenseStore store = LicenseStore.getInstance();
		// Under the organisation's policy or offline the panel shows the helper off and the keys
		// empty; that is not the user's choice, so the stored values stay.
		if (OrgPolicy.isAiHelperDisabled() || AppConfig.getInstance().isOffline()) {
			return;
		}
		// The switch, the provider and the temperature are written on every OK. Only the
		// credentials are compared before writing.
		store.setAiHelperEnabled(panel.isAiHelperEnabled());
		store.setAiProvider(panel.getSelectedModel());
		store.setSelectedTemperature(panel.getSelectedTemperature());
		AiCredentials openAi = store.openAiCredentials();
		// The stored key is compared as text, so an unchanged key is not written again.
		if (!text(openAi.getPassword()).equals(panel.getOpenAiKey())) {
			// OpenAI credentials keep only the key. Endpoint and deployment name are stored empty.
			store.setOpenAiCredentials(new AiCredentials(secret(panel.getOpenAiKey()), "", ""));
		}
		AiCredentials azure = store.azureCredentials();
		// A change to any one of key, endpoint or deployment name rewrites all three together.
		if (!text(azure.getPassword()).equals(panel.getAzureKey()) || !azure.getEndpoint().equals(panel.getEndpoint())
				|| !azure.getDeploymentName().equals(panel.getDeploymentName())) {
			store.setAzureCredentials(new AiCredentials(secret(panel.getAzureKey()), panel.getEndpoint(), panel.getDeploymentName()));
		}
		// Saved once, after all setters, even when nothing changed.
		store.save();
	}

	private static String text(SecurePassword password) {
		return password.applyPassword(String::new);
	}

	private static SecurePassword secret(String key) {
		return key.isEmpty() ? SecurePassword.empty() : SecurePassword.of(key.toCharArray());
	}
}
