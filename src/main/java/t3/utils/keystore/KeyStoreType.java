package t3.utils.keystore;

/**
 * Where the key that encrypts stored secrets comes from.
 */
public enum KeyStoreType {
    /** The key store of the user's operating system account. */
    DefaultKeyStore,
    /** A key store unlocked by a master password. */
    MasterPassword
}
