package t3.core.settings.security;

import app.utils.connman.ConnectionManager;
import t3.utils.keystore.PasswordConverter;

/**
 * The stored secrets under the master password.
 */
public final class Security
{
	private Security()
	{
	}

	/**
	 * Re-encrypts the saved connections' secrets: read with the old key store, written with the
	 * new one.
	 */
	public static void changePassword(PasswordConverter oldPassword, PasswordConverter newPassword)
	{
		ConnectionManager.getInstance().getTree().getStorage().convertPasswords(oldPassword, newPassword);
	}
}
