/*
 * Turns a MongoConnection's authentication settings into the MongoDB driver credential for its
 * mechanism, or null when no authentication is used. buildCredential dispatches on authMechanism
 * to one builder per mechanism; the password-based builders see the secret only inside the
 * function passed to password().applyPassword. Kerberos also depends on the JVM security property
 * naming the JAAS default callback handler, and passes the username and password to
 * KerberosCallbackHandler when the credential is built.
 */
package t3.utils.connman.net.auth;

import com.google.common.base.Strings;
import com.mongodb.MongoCredential;

import java.security.Security;

import org.jetbrains.annotations.NotNull;
import org.pmw.tinylog.Logger;

import t3.utils.Url;
import app.utils.connman.MongoConnection;
import t3.utils.connman.auth.KerberosCallbackHandler;

public class CredentialFactory {

  /**
   * Builds the Mongo credential matching the connection's authentication mechanism.
   *
   * @return the credential, or null if no authentication is used.
   */
  public static MongoCredential buildCredential(MongoConnection credential) throws Exception {
    // Switching on a null mechanism throws NullPointerException; any mechanism without a case
    // falls to default and, like NONE, yields no credential.
    switch (credential.authMechanism()) {
      case NONE:
        return null;
      case SHA256:
        return buildScramSha256Credential(credential);
      case SHA1:
        return buildScramSha1Credential(credential);
      case KERBEROS:
        // The security property is read on each call, so a change made after startup is honoured.
        if (isDefaultCallbackHandler()) {
          return buildGssapiCredential(credential);
        } else {
          // Kerberos is refused unless the application's own callback handler is configured.
          Logger.error("auth.login.defaultCallbackHandler is configured to {0} but it should not.", Strings.nullToEmpty(
              Security.getProperty("auth.login.defaultCallbackHandler")));
          // The caller only sees the generic support message; the configured handler value goes to
          // the log alone.
          throw new Exception(authFailureMessage());
        }
      case LDAP:
        return buildPlainCredential(credential);
      case X509:
        // Only the username is passed; the identity comes from the client certificate used for
        // TLS.
        return MongoCredential.createMongoX509Credential(credential.username());
      case MONGODB_AWS:
        return buildAwsCredential(credential);
      case OIDC:
        // Ignores the connection entirely: no username is set and tokens come from the callback.
        return buildOidcCredential();
      default:
        return null;
    }
  }

  @NotNull
  protected static String authFailureMessage() {
    // Embeds Url.supportEmail; used when Kerberos is refused.
    return "Authentication failed. Please notify " + Url.supportEmail + " and provide the code K8.";
  }


  /**
   * @return credential
   */
  private static MongoCredential buildGssapiCredential(MongoConnection connection) {
    String serviceName = connection.serviceName();
    // Both null and "" fall back to the default service name.
    if (Strings.isNullOrEmpty(serviceName)) {
      serviceName = MongoConnection.defaultServiceName();
    }
    // The one realm value is sent as both SERVICE_REALM and REALM.
    // The driver takes no password for GSSAPI: the JAAS login asks KerberosCallbackHandler for it.
    return connection.password().applyPassword( // the function is applied to the stored password.
        password -> {
          KerberosCallbackHandler.remember(connection.username(), password);
          return MongoCredential.createGSSAPICredential(connection.username());
        }
    ).withMechanismProperty("SERVICE_NAME", serviceName)
        .withMechanismProperty("SERVICE_REALM", connection.realm())
        .withMechanismProperty("REALM", connection.realm())
        .withMechanismProperty("KDC", connection.kdc())
        .withMechanismProperty("CANONICALIZE_HOST_NAME", connection.canonicalizeHostName());
  }

  /**
   * @return true if the JAAS default callback handler is the application's own handler.
   */
  protected static boolean isDefaultCallbackHandler() {
    // An unset property yields null, equals returns false, and the check fails, so Kerberos is
    // refused.
    return KerberosCallbackHandler.class.getCanonicalName().equals(Security.getProperty("auth.login.defaultCallbackHandler"));
  }

  private static MongoCredential buildAwsCredential(MongoConnection connection) {
    MongoCredential credential = connection.password().applyPassword(
        password -> MongoCredential.createAwsCredential(connection.username(), password)
    );
    // The token is attached only when non-empty; withMechanismProperty returns a new credential,
    // hence the reassignment.
    if (!Strings.isNullOrEmpty(connection.awsSessionToken())) {
      credential = credential.withMechanismProperty("AWS_SESSION_TOKEN", connection.awsSessionToken());
    }
    return credential;
  }


  private static MongoCredential buildPlainCredential(MongoConnection connection) {
    // LDAP goes through PLAIN against "$external", so the connection's authSource is not used.
    return connection.password().applyPassword(
        password -> MongoCredential.createPlainCredential(connection.username(), "$external", password)
    );
  }

  private static MongoCredential buildScramSha1Credential(MongoConnection connection) {
    // authSource names the database where the user is defined.
    return connection.password().applyPassword(
        password -> MongoCredential.createScramSha1Credential(connection.username(), connection.authSource(), password)
    );
  }

  private static MongoCredential buildScramSha256Credential(MongoConnection connection) {
    return connection.password().applyPassword(
        password -> MongoCredential.createScramSha256Credential(connection.username(), connection.authSource(), password)
    );
  }

  private static MongoCredential buildOidcCredential() {
    // The human callback property makes the driver ask OidcTokenCallback whenever it needs a
    // token.
    return MongoCredential.createOidcCredential(null).withMechanismProperty("OIDC_HUMAN_CALLBACK", new OidcTokenCallback());
  }
}
