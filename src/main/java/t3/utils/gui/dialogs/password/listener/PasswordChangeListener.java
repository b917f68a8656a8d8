package t3.utils.gui.dialogs.password.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import t3.utils.keystore.PasswordConverter;

/**
 * Told after the master password changed, with the key stores of the old and the new password.
 * The program registers its listeners at start; the master-password dialog notifies them.
 */
@FunctionalInterface
public interface PasswordChangeListener
{
	/**
	 * Copy-on-write, so a listener may register during notifyAll without an exception; the loop
	 * sees the list as it was when it began.
	 */
	List<PasswordChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

	void passwordChanged(PasswordConverter oldPassword, PasswordConverter newPassword) throws Exception;

	static void register(PasswordChangeListener listener)
	{
		// No duplicate check: a listener registered twice is told twice.
		LISTENERS.add(listener);
	}

	/**
	 * Tells every registered listener, in registration order; the first failure stops the
	 * notification and is thrown.
	 */
	static void notifyAll(PasswordConverter oldPassword, PasswordConverter newPassword) throws Exception
	{
		// Listeners after a failing one are not told at all.
		for (PasswordChangeListener listener : LISTENERS)
		{
			listener.passwordChanged(oldPassword, newPassword);
		}
	}
}
