/*
 * Pairs a user name with its secret in an immutable, serializable holder for the key store;
 * configureXStream registers the element name credentials, so stored XML uses it instead of the
 * class name.
 */
package t3.utils.auth;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

import t3.utils.security.password.SecurePassword;

/**
 * A user name with its secret, kept by the key store.
 */
public class Credentials implements Serializable {

    private final String username;
    private final SecurePassword password;

    public Credentials(String username, SecurePassword password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public SecurePassword getPassword() {
        return password;
    }

    public static void configureXStream(XStream xstream) {
        xstream.alias("credentials", Credentials.class);
    }
}
