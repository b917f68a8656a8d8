/*
 * Holds the IV, wrapped key bytes and MAC of a wrapped key; each with* call returns a new instance
 * with one array replaced and the other two carried over by reference.
 */
package t3.utils.keystore;

public class WrappedKeyMaterial {

    byte[] iv;
    byte[] key;
    byte[] mac;

    private WrappedKeyMaterial(byte[] iv, byte[] key, byte[] mac) {
        this.iv = iv;
        this.key = key;
        this.mac = mac;
    }

    public WrappedKeyMaterial() {

    }

    public WrappedKeyMaterial withIv(byte[] iv) {
        return new WrappedKeyMaterial(iv, key, mac);
    }

    public WrappedKeyMaterial withKey(byte[] key) {
        return new WrappedKeyMaterial(iv, key, mac);
    }

    public WrappedKeyMaterial withMac(byte[] mac) {
        return new WrappedKeyMaterial(iv, key, mac);
    }
}
