/*
 * Holds the IV, salt and tag byte arrays for encrypted data; each with* call returns a new
 * instance and leaves the receiver unchanged.
 */
package t3.utils.keystore;

public class KeyMaterial {

    byte[] iv;
    byte[] salt;
    byte[] tag;

    private KeyMaterial(byte[] iv, byte[] salt, byte[] tag) {
        this.iv = iv;
        this.salt = salt;
        this.tag = tag;
    }

    public KeyMaterial() {

    }

    /**
     * The arrays are stored by reference, so a caller that changes an array passed in also changes
     * every instance holding it.
     */
    public KeyMaterial withIv(byte[] iv) {
        return new KeyMaterial(iv, salt, tag);
    }

    public KeyMaterial withSalt(byte[] salt) {
        return new KeyMaterial(iv, salt, tag);
    }

    public KeyMaterial withTag(byte[] tag) {
        return new KeyMaterial(iv, salt, tag);
    }
}
