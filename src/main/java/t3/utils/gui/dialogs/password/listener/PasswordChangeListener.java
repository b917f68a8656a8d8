package t3.utils.gui.dialogs.password.listener;

import t3.utils.keystore.PasswordConverter;

/**
 * Told after the master password changed, with the converters of the old and the new password.
 */
@FunctionalInterface
public interface PasswordChangeListener {
    void passwordChanged(PasswordConverter oldPassword, PasswordConverter newPassword) throws Exception;
}
