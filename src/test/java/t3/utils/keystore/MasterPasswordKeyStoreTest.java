package t3.utils.keystore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.MongoConnection;
import t3.utils.connman.store.VersionedConnectionStore;
import t3.utils.security.password.SecurePassword;

class MasterPasswordKeyStoreTest {

    @TempDir
    static Path home;

    @Test
    void onlyTheRightMasterPasswordOpensTheSecretsWrittenUnderIt() {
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
            assertFalse(KeyStoreUnlock.unlock(null, false, store));
            assertFalse(store.isKeyValid(MasterPasswordKeyStore.unlock("wrong".toCharArray())));
            PasswordConverter right = MasterPasswordKeyStore.unlock("right".toCharArray());
            assertTrue(store.isKeyValid(right));
            PasswordConverter.useKeyStore(right);
            right.setActive(true);
            MongoConnection read = (MongoConnection) store.readConnections().get(0);
            assertEquals("s3cret", read.password().applyPassword(String::new));
        } finally {
            PasswordConverter.useKeyStore(previous);
        }
    }
}
