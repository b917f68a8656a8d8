/*
 * Checks that the default password converter decrypts only while it is active and only with the
 * same purpose bytes used to encrypt. It also checks that a converter fetched again for the same
 * home folder still opens what the first one sealed.
 */
package t3.utils.keystore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PasswordConverterTest {

  @TempDir Path home;

  @Test
  void secretsDecryptOnlyWhileActiveAndForTheSamePurpose() {
    System.setProperty("eldanex.home", home.toString());
    PasswordConverter.useKeyStore(null);
    PasswordConverter converter = PasswordConverter.getInstance();
    byte[] purpose = { 1, 2, 3 };
    byte[] sealed = converter.encrypt("s3cret".toCharArray(), purpose);

    // While the converter is inactive, decrypt returns null even with the right purpose.
    converter.setActive(false);
    assertNull(converter.decrypt(sealed, purpose));

    converter.setActive(true);
    assertArrayEquals("s3cret".toCharArray(), converter.decrypt(sealed, purpose));
    // Other purpose bytes give null, so a secret sealed for one purpose cannot be opened for
    // another.
    assertNull(converter.decrypt(sealed, new byte[] { 9 }));

    // The converter fetched again must still open sealed, so the key has to outlive the instance
    // that made it.
    PasswordConverter.useKeyStore(null);
    PasswordConverter reloaded = PasswordConverter.getInstance();
    reloaded.setActive(true);
    assertArrayEquals("s3cret".toCharArray(), reloaded.decrypt(sealed, purpose));
  }
}
