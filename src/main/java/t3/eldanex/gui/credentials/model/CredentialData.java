package t3.eldanex.gui.credentials.model;

import t3.utils.security.password.SecurePassword;

/**
 * The user name and secret a credential store keeps for a connection.
 */
public class CredentialData {

    private final String username;
    private final SecurePassword secret;

    /**
     * Both values are kept as given; the secret is not copied.
     */
    public CredentialData(String username, SecurePassword secret) {
        this.username = username;
        this.secret = secret;
    }

    public String getUsername() {
        return username;
    }

    public SecurePassword getSecret() {
        return secret;
    }
}
