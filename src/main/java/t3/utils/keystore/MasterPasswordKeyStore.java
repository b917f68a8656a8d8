package t3.utils.keystore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import t3.utils.LicenseFiles;

/**
 * A key store whose key is derived from a master password (PBKDF2 with a random salt kept in the
 * data folder). Its presence tells that the secrets are kept under a master password.
 */
public class MasterPasswordKeyStore extends PasswordConverter {

    private static final String SALT_FILE = "keystore.salt";
    /**
     * Changing this count derives a different key from the same password, and the existing secrets
     * would no longer open.
     */
    private static final int ITERATIONS = 210_000;

    private MasterPasswordKeyStore(char[] password, byte[] salt) {
        super(derive(password, salt));
    }

    private static SecretKeySpec derive(char[] password, byte[] salt) {
        try {
            // PBKDF2 gives 256 bits here, which are used as an AES-256 key.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password, salt, ITERATIONS, 256)).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path saltFile() {
        return LicenseFiles.resolve(SALT_FILE);
    }

    /**
     * @return true when the secrets are kept under a master password
     */
    public static boolean isConfigured() {
        // The salt file alone marks master-password mode; without it the default key store is
        // used.
        return Files.exists(saltFile());
    }

    /**
     * Starts a key store for a new master password (a new salt replaces the old one).
     */
    public static MasterPasswordKeyStore create(char[] password) {
        // A fresh 16-byte salt means the same password now derives a different key, so existing
        // secrets must be re-encrypted under it.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            Files.write(saltFile(), salt);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MasterPasswordKeyStore(password, salt);
    }

    /**
     * @return the key store of the password; whether it is the right one shows when it is tried
     *         on the stored secrets
     */
    public static MasterPasswordKeyStore unlock(char[] password) {
        try {
            // A missing or unreadable salt file raises UncheckedIOException.
            return new MasterPasswordKeyStore(password, Files.readAllBytes(saltFile()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public KeyStoreType getKeyStoreType() {
        return KeyStoreType.MasterPassword;
    }
}
