/*
 * Checks how connection passwords are stored in XStream XML: the plain password never appears in
 * the XML, and it reads back only through an active converter that holds the key it was written
 * with. setUp points the home folder at a temporary directory, installs and activates the default
 * converter, and registers the connection and password converters on one shared XStream. The
 * second test covers an old file with a plain password element, which is written out only once a
 * key has been assigned.
 */
package t3.utils.security.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.thoughtworks.xstream.XStream;

import java.nio.file.Path;

import javax.crypto.KeyGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.MongoConnection;
import t3.utils.keystore.PasswordConverter;
import t3.utils.keystore.cipher.PasswordCipher;

class SecurePasswordTest {

    @TempDir
    static Path home;
    /**
     * Shared by both tests, with its converters registered once in setUp.
     */
    private static final XStream xstream = new XStream();

    @BeforeAll
    static void setUp() {
        System.setProperty("eldanex.home", home.toString());
        PasswordConverter.useKeyStore(null);
        PasswordConverter.getInstance().setActive(true);
        // Lets XStream rebuild any type, so the connection classes can be read back from the test
        // XML.
        xstream.allowTypesByRegExp(new String[] { ".*" });
        MongoConnection.registerConverters(xstream);
        SecurePassword.registerConverters(xstream);
    }

    private static String password(MongoConnection connection) {
        // Returns the password as text, and the tests expect an empty string whenever it cannot be
        // decrypted.
        return connection.password().applyPassword(String::new);
    }

    @Test
    void aStoredPasswordComesBackOnlyThroughTheKeyStoreThatStoredIt() throws Exception {
        PasswordConverter keyStore = PasswordConverter.getInstance();
        MongoConnection connection = new MongoConnection();
        connection.getAuthentication().setPassword(SecurePassword.of("s3cret".toCharArray()));
        String xml = xstream.toXML(connection);
        assertFalse(xml.contains("s3cret"));

        MongoConnection read = (MongoConnection) xstream.fromXML(xml);
        assertEquals("s3cret", password(read));
        keyStore.setActive(false);
        // With the converter inactive, the read password comes back empty.
        assertEquals("", password(read));
        keyStore.setActive(true);

        // A second converter with a freshly generated AES key, which cannot open what the default
        // key sealed.
        PasswordConverter other = new PasswordConverter(KeyGenerator.getInstance("AES").generateKey()) {
        };
        other.setActive(true);
        PasswordConverter.useKeyStore(other);
        try {
            assertEquals("", password(read));
            // convertPasswords moves the password from the old key to the new one, so it reads
            // again while other is installed. Once the old store is restored in finally, the
            // password is empty again.
            read.convertPasswords(keyStore, other);
            assertEquals("s3cret", password(read));
        } finally {
            PasswordConverter.useKeyStore(keyStore);
        }
        assertEquals("", password(read));
    }

    @Test
    void aPlainPasswordFromAnOldFileIsOnlyWrittenOnceTheKeyStoreHoldsIt() {
        String old = "<mongoConnection><authentication><password>old-pw</password></authentication></mongoConnection>";
        MongoConnection read = (MongoConnection) xstream.fromXML(old);
        // A plain password from an old file counts as stored, but writing it out before a key is
        // assigned drops it. The XML lacks the password, and reading that XML back gives no stored
        // password.
        assertTrue(read.hasStoredPassword());
        assertFalse(xstream.toXML(read).contains("old-pw"));
        assertFalse(((MongoConnection) xstream.fromXML(xstream.toXML(read))).hasStoredPassword());

        // After assignKey, the written XML still hides the password, yet it decrypts back to the
        // old value.
        PasswordCipher.getInstance().assignKey(read);
        String xml = xstream.toXML(read);
        assertFalse(xml.contains("old-pw"));
        assertEquals("old-pw", password((MongoConnection) xstream.fromXML(xml)));
    }
}
