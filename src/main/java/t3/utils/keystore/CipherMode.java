/*
 * Lists the two AES block cipher modes the key store code can name.
 */
package t3.utils.keystore;

public enum CipherMode {
    AES_CBC,
    AES_GCM
}
