/*
 * Checks the master-password key store from end to end: secrets saved under one master password
 * can be read back only after unlocking with that same password. The test installs a new store and
 * saves a connection with a password through the versioned connection store. It then checks key
 * validity for a wrong and a right password and reads the password back. Last, it scripts the
 * prompt through UiDriver handlers that answer each dialog as it opens. The previous converter is
 * restored in finally because PasswordConverter holds the key store statically, and it would
 * otherwise leak into other tests.
 */
package t3.utils.keystore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.MongoConnection;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.connman.store.VersionedConnectionStore;
import t3.utils.security.password.SecurePassword;

class MasterPasswordKeyStoreTest {

    @TempDir
    static Path home;

    @Test
    void onlyTheRightMasterPasswordOpensTheSecretsWrittenUnderIt() {
        // Makes the key store and the connection file go into the temporary folder.
        System.setProperty("eldanex.home", home.toString());
        PasswordConverter previous = PasswordConverter.getInstance();
        try {
            PasswordConverter.useKeyStore(MasterPasswordKeyStore.create("right".toCharArray()));
            PasswordConverter.getInstance().setActive(true);
            MongoConnection connection = new MongoConnection();
            connection.setName("Orders");
            connection.getAuthentication().setPassword(SecurePassword.of("s3cret".toCharArray()));
            VersionedConnectionStore store = new VersionedConnectionStore(false);
            store.saveConnections(List.of(connection));

            assertTrue(MasterPasswordKeyStore.isConfigured());
            // The test expects this call, with null as its first argument and false as its second,
            // to return false without unlocking.
            assertFalse(KeyStoreUnlock.unlock(null, false, store));
            // isKeyValid tells whether a converter opens the saved secrets, and one unlocked with
            // the wrong password must not.
            assertFalse(store.isKeyValid(MasterPasswordKeyStore.unlock("wrong".toCharArray())));
            PasswordConverter right = MasterPasswordKeyStore.unlock("right".toCharArray());
            assertTrue(store.isKeyValid(right));
            // The right converter is installed and made active so that the read below decrypts the
            // saved password with it.
            PasswordConverter.useKeyStore(right);
            right.setActive(true);
            MongoConnection read = (MongoConnection) store.readConnections().get(0);
            assertEquals("s3cret", read.password().applyPassword(String::new));

            // At start there is no window: a wrong password is still told, then asked again.
            String prompt = AppConfig.getName() + " - Master Password";
            // Array so that the handler lambda can record that the error dialog appeared.
            boolean[] told = { false };
            UiDriver.reset();
            // Handlers are nested so that each is registered only once the dialog before it is
            // open. The first prompt gets a wrong password and the error message is acknowledged.
            // The second prompt is then cancelled, and so is the reset offer that comes with it.
            UiDriver.onShell(prompt, first -> {
                UiDriver.textFields(first).get(0).setText("wrong");
                UiDriver.onShell("Master Password", error -> told[0] = UiDriver.press(error, "OK"));
                UiDriver.press(first, "OK");
                UiDriver.onShell(prompt, second -> {
                    UiDriver.onShell(AppConfig.getName() + " - Reset Cryptographic Key Store", reset -> UiDriver.press(reset, "Cancel"));
                    UiDriver.press(second, "Cancel");
                });
            });
            // Cancelling makes unlock return false, and told shows that the wrong password was
            // reported even with no parent window.
            assertFalse(KeyStoreUnlock.unlock(null, true, store));
            assertTrue(told[0]);
        } finally {
            PasswordConverter.useKeyStore(previous);
        }
    }
}
