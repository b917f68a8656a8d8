package t3.utils.connman.net.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.MongoCredential;

import java.security.Security;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.jupiter.api.Test;

import app.utils.connman.MongoConnection;
import t3.utils.connman.auth.KerberosCallbackHandler;
import t3.utils.connman.settings.AuthenticationSettings.Mechanism;
import t3.utils.keystore.PasswordConverter;
import t3.utils.security.password.SecurePassword;

class CredentialFactoryTest {

    private static final String HANDLER = "auth.login.defaultCallbackHandler";

    private static MongoConnection login(Mechanism mechanism) {
        MongoConnection connection = new MongoConnection();
        connection.getAuthentication().setMechanism(mechanism);
        connection.getAuthentication().setUsername("ada");
        connection.getAuthentication().setPassword(SecurePassword.of("s3cret".toCharArray()));
        connection.getAuthentication().setAuthSource("shop");
        return connection;
    }

    @Test
    void theCredentialFollowsTheMechanismAndKerberosNeedsTheProgramsCallbackHandler() throws Exception {
        PasswordConverter.getInstance().setActive(true);
        MongoCredential scram = CredentialFactory.buildCredential(login(Mechanism.SHA256));
        assertEquals("SCRAM-SHA-256", scram.getMechanism());
        assertEquals("shop", scram.getSource());
        assertArrayEquals("s3cret".toCharArray(), scram.getPassword());
        assertEquals("$external", CredentialFactory.buildCredential(login(Mechanism.LDAP)).getSource());

        String configured = Security.getProperty(HANDLER);
        try {
            Security.setProperty(HANDLER, "some.other.Handler");
            Exception refused = assertThrows(Exception.class, () -> CredentialFactory.buildCredential(login(Mechanism.KERBEROS)));
            assertTrue(refused.getMessage().contains("K8"));

            Security.setProperty(HANDLER, KerberosCallbackHandler.class.getCanonicalName());
            MongoCredential kerberos = CredentialFactory.buildCredential(login(Mechanism.KERBEROS));
            assertEquals("GSSAPI", kerberos.getMechanism());
            assertEquals("mongodb", kerberos.getMechanismProperty("SERVICE_NAME", null));
            PasswordCallback password = new PasswordCallback("Password:", false);
            new KerberosCallbackHandler().handle(new Callback[] { password });
            assertArrayEquals("s3cret".toCharArray(), password.getPassword());
        } finally {
            Security.setProperty(HANDLER, configured == null ? "" : configured);
        }
    }
}
