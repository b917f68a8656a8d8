package t3.core.settings.security;

import app.utils.connman.ConnectionManager;
import t3.utils.connman.ai.AiCredentials;
import t3.utils.keystore.PasswordConverter;
import t3.utils.settings.LicenseStore;

/**
 * The stored secrets under the master password.
 */
public final class Security
{
	private Security()
	{
	}

	/**
	 * Re-encrypts the saved connections' secrets and the AI services' API keys: read with the old
	 * key store, written with the new one.
	 */
	public static void changePassword(PasswordConverter oldPassword, PasswordConverter newPassword)
	{
		// Connections are converted first, then the AI API keys; the settings are saved once at
		// the end.
		ConnectionManager.getInstance().getTree().getStorage().convertPasswords(oldPassword, newPassword);
		LicenseStore settings = LicenseStore.getInstance();
		AiCredentials openAi = settings.openAiCredentials();
		AiCredentials azure = settings.azureCredentials();
		openAi.getPassword().convert(oldPassword, newPassword);
		azure.getPassword().convert(oldPassword, newPassword);
		// The converted credentials are set back before the single save.
		settings.setOpenAiCredentials(openAi);
		settings.setAzureCredentials(azure);
		settings.save();
	}
}
