/*
 * Reacts to a password change by re-keying the security settings with the old and new password
 * converters, then disposes the control of every open tab and clears the session state.
 */
package eldanex.mongodb.app;

import java.util.List;

import t3.core.settings.security.Security;
import t3.core.settings.state.session.SessionState;
import t3.core.tabs.OpenTab;
import t3.collectionhistory.OpenTabRegistry;
import t3.utils.gui.dialogs.password.listener.PasswordChangeListener;
import t3.utils.keystore.PasswordConverter;

class ApplicationShutdownListener implements PasswordChangeListener
{
	@Override
	public void passwordChanged(final PasswordConverter oldPreference, final PasswordConverter newPassword) throws Exception
	{
		// Runs first, so if it throws, the open tabs and the session state are left untouched.
		Security.changePassword(oldPreference, newPassword);
		final List<OpenTab> docs = OpenTabRegistry.getOpenTabs();

		for (final OpenTab doc : docs)
		{
			doc.getControl().dispose();
		}

		SessionState.clear();
	}
}
