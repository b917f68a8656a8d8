package t3.utils.keystore;

import java.util.Arrays;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.AppConfig;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.MessageDisplay;
import t3.utils.gui.dialogs.password.listener.PasswordChangeListener;

/**
 * Opens the key store of the stored secrets when the program starts: the default key store, or
 * the one of the master password the user enters. When neither opens them, the user may reset
 * the key store under a new master password, which deletes the stored secrets.
 */
public final class KeyStoreUnlock {

    /**
     * @param shell the parent of the dialogs (may be null)
     * @param interactive whether dialogs may be shown (on the UI thread)
     * @return true when the stored secrets can be read
     */
    public static boolean unlock(Shell shell, boolean interactive, ConnectionStore storage) {
        // Configured means the salt file exists.
        if (MasterPasswordKeyStore.isConfigured()) {
            // Without dialogs a master password cannot be asked for, so this falls through to the
            // warning and returns false.
            while (interactive) {
                InputDialog dialog = new InputDialog(shell, AppConfig.getName() + " - Master Password",
                        "Enter the master password that protects your stored passwords:", "", null) {
                    @Override
                    protected int getInputTextStyle() {
                        return super.getInputTextStyle() | SWT.PASSWORD;
                    }
                };
                // Cancel leaves the loop, and the reset offer follows.
                if (dialog.open() != Window.OK) {
                    break;
                }
                char[] password = dialog.getValue().toCharArray();
                MasterPasswordKeyStore keyStore = MasterPasswordKeyStore.unlock(password);
                Arrays.fill(password, '\0');
                // A wrong password still derives a key, but that key fails this check, so the loop
                // asks again.
                if (storage.isKeyValid(keyStore)) {
                    use(keyStore);
                    return true;
                }
                // At start there is no window yet (shell is null), which MessageDialogs would not show on.
                MessageDisplay.open(shell, "Master Password", "The master password is not correct.", MessageDialog.ERROR);
            }
        } else if (storage.isKeyValid(PasswordConverter.getInstance())) {
            use(PasswordConverter.getInstance());
            return true;
        }
        Logger.warn("The key store does not open the saved connections' passwords");
        // Reset is only offered when interactive; otherwise this returns false.
        return interactive && reset(shell, storage);
    }

    /**
     * Changes the master password (or sets the first one); the password-change listeners
     * re-encrypt the stored secrets under the new one and close the open tabs.
     *
     * @return true when it was changed
     */
    public static boolean changePassword(Shell shell, ConnectionStore storage) {
        ChangeMasterPasswordDialog dialog = new ChangeMasterPasswordDialog(shell, storage);
        if (dialog.open() != Window.OK) {
            return false;
        }
        char[] password = dialog.getMasterPassword();
        // This writes a new salt file at once, so isConfigured is true from here on.
        MasterPasswordKeyStore changed = MasterPasswordKeyStore.create(password);
        Arrays.fill(password, '\0');
        try {
            // The listeners decrypt with the dialog's current key store and encrypt with the new
            // one.
            PasswordChangeListener.notifyAll(dialog.getCurrentKeyStore(), changed);
        } catch (Exception e) {
            MessageDialogs.showError(shell, "Change Master Password", "The stored secrets could not be moved to the new master password.", e);
            return false;
        }
        // The new key store is installed only after the listeners succeeded.
        use(changed);
        return true;
    }

    /**
     * Installs the key store first, then activates it; decrypt returns null until a key store is
     * active.
     */
    private static void use(PasswordConverter keyStore) {
        PasswordConverter.useKeyStore(keyStore);
        keyStore.setActive(true);
    }

    /**
     * Offers to reset the key store under a new master password; the stored secrets are deleted.
     */
    private static boolean reset(Shell shell, ConnectionStore storage) {
        ResetKeyStoreDialog dialog = new ResetKeyStoreDialog(shell);
        if (dialog.open() != Window.OK) {
            return false;
        }
        char[] password = dialog.getMasterPassword();
        // The old secrets cannot be decrypted under the new key, so they are cleared before it is
        // used.
        storage.clearPasswords();
        use(MasterPasswordKeyStore.create(password));
        Arrays.fill(password, '\0');
        // The connections are saved only once the new key store is in use.
        storage.saveConnections(storage.readConnections());
        return true;
    }

    private KeyStoreUnlock() {}
}
