package t3.utils.keystore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.pmw.tinylog.Logger;

import t3.utils.LicenseFiles;

/**
 * Encrypts the secrets stored with the connections (AES-GCM; the second argument is bound to the
 * result as associated data, so a secret only decrypts for the same purpose). The key store in use
 * can be switched, for example to one keyed by a master password; the default one keeps a random
 * key in the data folder. Decrypting needs the converter to be active.
 */
public class PasswordConverter {

    private static final String DEFAULT_KEY_FILE = "keystore.key";
    /**
     * These 12 bytes of IV form the start of every encrypted value.
     */
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Created lazily with the default key; useKeyStore replaces it.
     */
    private static PasswordConverter instance;

    private final SecretKey key;
    /**
     * It is volatile so that setActive on one thread is seen by decrypt on another.
     */
    private volatile boolean active;

    protected PasswordConverter(SecretKey key) {
        this.key = key;
    }

    public static synchronized PasswordConverter getInstance() {
        if (instance == null) {
            instance = new PasswordConverter(loadDefaultKey());
        }
        return instance;
    }

    public static synchronized void useKeyStore(PasswordConverter keyStore) {
        instance = keyStore;
    }

    /** Where this key store's key comes from; a master-password key store says so. */
    public KeyStoreType getKeyStoreType() {
        return KeyStoreType.DefaultKeyStore;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The IV followed by the encrypted text. */
    public byte[] encrypt(char[] text, byte[] associatedData) {
        ByteBuffer plain = StandardCharsets.UTF_8.encode(CharBuffer.wrap(text));
        // The encoder's array may be longer than its content, so only the bytes up to the limit
        // are used.
        byte[] bytes = Arrays.copyOf(plain.array(), plain.limit());
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV is drawn on every call; GCM must never reuse an IV under one key.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // doFinal appends the 128-bit tag. Example: 5 text bytes give 12 + 5 + 16 = 33 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            cipher.updateAAD(associatedData);
            byte[] sealed = cipher.doFinal(bytes);
            ByteBuffer out = ByteBuffer.allocate(IV_LENGTH + sealed.length);
            return out.put(iv).put(sealed).array();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        } finally {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    /**
     * The decrypted text, or null while the converter is inactive or when the data was not
     * encrypted with this key and associated data.
     */
    public char[] decrypt(byte[] data, byte[] associatedData) {
        // Data of 12 bytes or fewer cannot hold anything after the IV.
        if (!active || data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            cipher.updateAAD(associatedData);
            byte[] bytes = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
            Arrays.fill(bytes, (byte) 0);
            // The decoder's array may be longer than its content, so the copy stops at the limit.
            return Arrays.copyOf(chars.array(), chars.limit());
        } catch (GeneralSecurityException e) {
            // A wrong key, changed data or different associated data all fail the tag check, and
            // the result is null.
            return null;
        }
    }

    private static SecretKey loadDefaultKey() {
        Path file = LicenseFiles.resolve(DEFAULT_KEY_FILE);
        try {
            // An existing key file is used as it is.
            if (Files.exists(file)) {
                return new SecretKeySpec(Files.readAllBytes(file), "AES");
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, RANDOM);
            SecretKey key = generator.generateKey();
            Files.write(file, key.getEncoded());
            try {
                // Restricts the key file to its owner; where POSIX permissions are unsupported
                // this is only logged and the key is used anyway.
                Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
            } catch (UnsupportedOperationException e) {
                Logger.debug("No POSIX permissions for " + file);
            }
            return key;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
