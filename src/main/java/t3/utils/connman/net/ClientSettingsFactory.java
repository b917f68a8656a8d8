/*
 * Builds the MongoDB driver's client settings from a saved connection, always in the same order:
 * servers, then login, read preference, TLS and proxy. A non-blank connection string takes
 * precedence over the server list, and without one the server list must not be empty. Every
 * failure to build the credential reaches the caller as a GeneralSecurityException.
 */
package t3.utils.connman.net;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import app.utils.connman.MongoConnection;
import t3.utils.connman.net.auth.CredentialFactory;
import t3.utils.connman.settings.ConnectionSettings;
import t3.utils.connman.settings.ServerEntry;

/**
 * Turns a saved connection into the driver's client settings: the connection string or the server
 * list, the replica set, the login, the read preference with its tag sets, TLS and the SOCKS5 proxy.
 */
public final class ClientSettingsFactory {

  private ClientSettingsFactory() {
  }

  public static MongoClientSettings create(MongoConnection connection) throws IOException, GeneralSecurityException {
    ConnectionSettings settings = connection.getSettings();
    MongoClientSettings.Builder builder = MongoClientSettings.builder();
    // A connection string is applied as a whole, so the server list and replica set name are not
    // read at all.
    if (!isBlank(settings.getUri())) {
      builder.applyConnectionString(new ConnectionString(settings.getUri()));
    } else {
      if (settings.getServers().isEmpty()) {
        throw new IllegalArgumentException("The connection '" + connection.getName() + "' names no server");
      }
      builder.applyToClusterSettings(cluster -> {
        cluster.hosts(settings.getServers().stream().map(ServerEntry::toAddress).toList());
        if (!isBlank(settings.getReplicaSetName())) {
          cluster.requiredReplicaSetName(settings.getReplicaSetName());
        }
      });
    }
    MongoCredential credential;
    try {
      // Any exception is rethrown as a GeneralSecurityException with the same message; a null
      // credential means no login is set.
      credential = CredentialFactory.buildCredential(connection);
    } catch (Exception e) {
      throw new GeneralSecurityException(e.getMessage(), e);
    }
    if (credential != null) {
      builder.credential(credential);
    }
    if (!isBlank(settings.getReadPreference())) {
      builder.readPreference(settings.toReadPreference());
    }
    if (settings.isTls()) {
      // The context is built outside the lambda because the lambda cannot throw the checked IO and
      // security exceptions; a null context keeps the driver's default.
      SSLContext context = TlsContextFactory.create(settings);
      builder.applyToSslSettings(tls -> {
        tls.enabled(true).invalidHostNameAllowed(settings.isTlsAllowInvalidHostnames());
        if (context != null) {
          tls.context(context);
        }
      });
    }
    if (!isBlank(settings.getProxyHost())) {
      builder.applyToSocketSettings(socket -> socket.applyToProxySettings(proxy -> {
        proxy.host(settings.getProxyHost());
        // A port of zero or less sets no port, leaving the driver's default.
        if (settings.getProxyPort() > 0) {
          proxy.port(settings.getProxyPort());
        }
        // The proxy password is sent only together with a non-blank user name.
        if (!isBlank(settings.getProxyUsername())) {
          proxy.username(settings.getProxyUsername()).password(settings.getProxyPassword().applyPassword(String::new));
        }
      }));
    }
    return builder.build();
  }

  private static boolean isBlank(String value) {
    return value == null || value.isBlank();
  }
}
