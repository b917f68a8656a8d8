/*
 * Builds the SSLContext for a connection from its TLS files and returns null when neither the
 * authority file nor the client certificate file is set. Certificates from the authority file go
 * into an in-memory key store whose trust managers replace the JVM defaults. The client file
 * becomes a key store for the key managers: .p12 and .pfx files are loaded directly, and any other
 * file is assembled from PEM text. A side with no file is passed to SSLContext.init as null, which
 * uses the platform default for that side.
 */
package t3.utils.connman.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import t3.utils.connman.settings.ConnectionSettings;

/**
 * Builds the TLS context of a connection from its files: a PEM file of trusted authorities and a
 * client certificate, either PKCS#12 or PEM (certificates and an unencrypted PKCS#8 key).
 */
public final class TlsContextFactory {

  /**
   * Group 1 captures the RSA or EC headers, which are not PKCS#8. Group 2 is the Base64 body
   * between the markers.
   */
  private static final Pattern PEM_KEY =
      Pattern.compile("-----BEGIN (RSA |EC )?PRIVATE KEY-----([^-]+)-----END (RSA |EC )?PRIVATE KEY-----");

  /**
   * Matches whole certificate blocks including their markers, so the joined blocks can be parsed
   * again by the X.509 factory.
   */
  private static final Pattern PEM_CERTIFICATE =
      Pattern.compile("-----BEGIN CERTIFICATE-----[^-]+-----END CERTIFICATE-----");

  private TlsContextFactory() {
  }

  /**
   * @return the context, or null when the connection uses neither file (the driver's default
   *         context is used then).
   */
  public static SSLContext create(ConnectionSettings settings) throws IOException, GeneralSecurityException {
    String caFile = settings.getTlsCaFile();
    String certificateFile = settings.getTlsCertificateFile();
    if (isBlank(caFile) && isBlank(certificateFile)) {
      return null;
    }
    TrustManagerFactory trust = null;
    if (!isBlank(caFile)) {
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading with null creates an empty store; the certificates are stored as ca0, ca1 and so
      // on in file order.
      trusted.load(null, null);
      int i = 0;
      for (Certificate certificate : readCertificates(Path.of(caFile))) {
        trusted.setCertificateEntry("ca" + i++, certificate);
      }
      trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trust.init(trusted);
    }
    KeyManagerFactory keys = null;
    if (!isBlank(certificateFile)) {
      // The same copied array opens the store and unlocks its key, so a PEM key is also stored
      // under this password.
      char[] password = settings.getTlsCertificatePassword().applyPassword(char[]::clone);
      KeyStore client = readClientKeyStore(Path.of(certificateFile), password);
      keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(client, password);
    }
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys == null ? null : keys.getKeyManagers(), trust == null ? null : trust.getTrustManagers(), null);
    return context;
  }

  private static List<Certificate> readCertificates(Path file) throws IOException, GeneralSecurityException {
    try (InputStream in = Files.newInputStream(file)) {
      return new ArrayList<>(CertificateFactory.getInstance("X.509").generateCertificates(in));
    }
  }

  private static KeyStore readClientKeyStore(Path file, char[] password) throws IOException, GeneralSecurityException {
    String name = file.getFileName().toString().toLowerCase();
    // The lower-cased file name chooses the format, so "Client.PFX" also loads as PKCS#12.
    if (name.endsWith(".p12") || name.endsWith(".pfx")) {
      KeyStore store = KeyStore.getInstance("PKCS12");
      try (InputStream in = Files.newInputStream(file)) {
        store.load(in, password);
      }
      return store;
    }
    String pem = Files.readString(file, StandardCharsets.US_ASCII);
    Matcher key = PEM_KEY.matcher(pem);
    // Rejects a file with no match, and a key under an RSA or EC header. An encrypted PKCS#8
    // header does not match the pattern either.
    if (!key.find() || key.group(1) != null) {
      throw new GeneralSecurityException("The certificate file " + file + " holds no unencrypted PKCS#8 private key");
    }
    // The MIME decoder skips the line breaks in the PEM body.
    byte[] der = Base64.getMimeDecoder().decode(key.group(2));
    StringBuilder certificates = new StringBuilder();
    Matcher certificate = PEM_CERTIFICATE.matcher(pem);
    while (certificate.find()) {
      certificates.append(certificate.group()).append('\n');
    }
    List<Certificate> chain = new ArrayList<>(CertificateFactory.getInstance("X.509")
        .generateCertificates(new ByteArrayInputStream(certificates.toString().getBytes(StandardCharsets.US_ASCII))));
    // The key algorithm is taken from the first certificate's public key, for example EC for an EC
    // certificate; RSA is used when no certificate is found.
    String algorithm = chain.isEmpty() ? "RSA" : chain.get(0).getPublicKey().getAlgorithm();
    PrivateKey privateKey = KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(der));
    // An in-memory PKCS#12 store with a single entry named client, holding the key and the
    // certificate chain.
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("client", privateKey, password, chain.toArray(new Certificate[0]));
    return store;
  }

  private static boolean isBlank(String value) {
    return value == null || value.isBlank();
  }
}
