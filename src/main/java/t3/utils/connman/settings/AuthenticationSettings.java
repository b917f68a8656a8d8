/*
 * Holds how one connection logs in: the mechanism, the user and source database, Kerberos details
 * and secret values, saved through XStream under the alias authentication. The getters for the
 * mechanism and the secrets never return null. A missing mechanism reads as NONE, and a missing
 * secret is replaced by an empty SecurePassword. This covers fields left null by a setter or by
 * deserialization.
 */
package t3.utils.connman.settings;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

import t3.utils.security.password.SecurePassword;

/**
 * How a connection authenticates. Secrets are kept by the key store.
 */
public class AuthenticationSettings implements Serializable {

    /**
     * The mechanisms a connection can choose; a new object starts with NONE.
     */
    public enum Mechanism {
        NONE, SHA256, SHA1, KERBEROS, LDAP, X509, MONGODB_AWS, OIDC
    }

    private Mechanism mechanism = Mechanism.NONE;
    private String username;
    private SecurePassword password = SecurePassword.empty();
    private String authSource;
    /** Kerberos service name, realm and KDC. */
    private String serviceName;
    private String realm;
    private String kdc;
    private boolean canonicalizeHostName;
    private SecurePassword awsSessionToken = SecurePassword.empty();

    public Mechanism getMechanism() {
        return mechanism == null ? Mechanism.NONE : mechanism;
    }

    public void setMechanism(Mechanism mechanism) {
        this.mechanism = mechanism;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public SecurePassword getPassword() {
        // The empty value is stored back in the field, so later calls return the same object.
        if (password == null) {
            password = SecurePassword.empty();
        }
        return password;
    }

    public void setPassword(SecurePassword password) {
        this.password = password;
    }

    public String getAuthSource() {
        return authSource;
    }

    public void setAuthSource(String authSource) {
        this.authSource = authSource;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getKdc() {
        return kdc;
    }

    public void setKdc(String kdc) {
        this.kdc = kdc;
    }

    public boolean isCanonicalizeHostName() {
        return canonicalizeHostName;
    }

    public void setCanonicalizeHostName(boolean canonicalizeHostName) {
        this.canonicalizeHostName = canonicalizeHostName;
    }

    public SecurePassword getAwsSessionToken() {
        // As with the password, the replacement is kept in the field rather than created anew on
        // each call.
        if (awsSessionToken == null) {
            awsSessionToken = SecurePassword.empty();
        }
        return awsSessionToken;
    }

    public void setAwsSessionToken(SecurePassword awsSessionToken) {
        this.awsSessionToken = awsSessionToken;
    }

    /**
     * Registers only the element alias; the fields keep their own names in the XML.
     */
    public static void configureXStream(XStream xstream) {
        xstream.alias("authentication", AuthenticationSettings.class);
    }
}
