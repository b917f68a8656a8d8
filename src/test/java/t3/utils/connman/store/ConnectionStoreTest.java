package t3.utils.connman.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import javax.crypto.KeyGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;
import t3.utils.LicenseFiles;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.keystore.PasswordConverter;
import t3.utils.settings.LicenseStore;
import t3.utils.security.password.SecurePassword;

class ConnectionStoreTest {

    /**
     * Static, so every test in the class shares one home folder, and files left by one test are
     * still there for the next.
     */
    @TempDir
    static Path home;

    @BeforeAll
    static void useTemporaryHome() throws Exception {
        // Set once, before any test builds a store, so every store and every LicenseFiles.resolve
        // call in these tests sees the same home.
        System.setProperty("eldanex.home", home.toString());
        // The tests read passwords back through this shared converter instance, and the last test
        // checks the store against it.
        PasswordConverter.getInstance().setActive(true);
    }

    /**
     * Builds a connection owned by the local root, with one server and user "ada". The given
     * password is wrapped in a SecurePassword.
     */
    private static MongoConnection connection(String name, String password) {
        MongoConnection c = new MongoConnection();
        c.setName(name);
        c.setOwnerId(ConnectionTree.getLocalUuid());
        c.getSettings().getServers().add(new ServerEntry("db.example", 27017));
        c.getAuthentication().setUsername("ada");
        c.getAuthentication().setPassword(SecurePassword.of(password.toCharArray()));
        return c;
    }

    /**
     * Casts, so this only works on nodes that are MongoConnection.
     */
    private static String password(ConnectionNode node) {
        return ((MongoConnection) node).password().applyPassword(String::new);
    }

    @Test
    void connectionsAreWrittenAndReadBackWithTheirPasswordEncrypted() throws Exception {
        MongoConnection folder = new MongoConnection();
        folder.setName("Production");
        folder.setGroup(true);
        folder.setOwnerId(ConnectionTree.getLocalUuid());
        MongoConnection conn = connection("Orders", "s3cret-pw");
        conn.setParentUuid(folder.getUuid());

        // A fresh store is used for the save and another for the read, so the read has to go
        // through the file.
        new VersionedConnectionStore(false).saveConnections(List.of(folder, conn));

        byte[] file = Files.readAllBytes(LicenseFiles.resolve("studio3t.connections.v100.list"));
        // ISO_8859_1 maps every byte to one char, so the raw bytes can be searched without
        // decoding errors.
        assertFalse(new String(file, StandardCharsets.ISO_8859_1).contains("s3cret-pw"));
        List<ConnectionNode> read = new VersionedConnectionStore(false).readConnections();
        assertEquals(2, read.size());
        // Nodes come back in the order they were saved: the folder first, then its connection.
        assertTrue(read.get(0).isEquivalentTo(folder) && read.get(1).isEquivalentTo(conn));
        assertEquals("s3cret-pw", password(read.get(1)));
        assertTrue(read.get(1).isSameAsStored());
    }

    @Test
    void legacyFileIsMigratedAndItsPlainPasswordPutUnderTheKeyStore() throws Exception {
        Path current = LicenseFiles.resolve("studio3t.connections.v100.list");
        // The shared home may still hold the current file from another test. Removing it forces
        // the read to fall back to the legacy file.
        Files.deleteIfExists(current);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new ConnectionListSerializer().write(List.of(connection("Legacy", "x")), xml);
        // Turns the serializer's output into the legacy form: a plain, unkeyed password element
        // and 15 in place of 16 where the serializer writes <int>16</int>.
        String legacyXml = xml.toString(StandardCharsets.UTF_8)
                .replaceAll("<password keyed=\"true\">[^<]*</password>", "<password>old-plain</password>")
                .replace("<int>16</int>", "<int>15</int>");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Left empty; the next putNextEntry closes it, and only the connections entry gets
            // content.
            out.putNextEntry(new ZipEntry("3t.connectionmanager.storageinfo"));
            out.putNextEntry(new ZipEntry("3t.connectionmanager.connections"));
            out.write(legacyXml.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(LicenseFiles.resolve("studio3t.connections.v30.list"), zip.toByteArray());

        List<ConnectionNode> read = new VersionedConnectionStore(false).readConnections();

        assertEquals("Legacy", read.get(0).getName());
        assertTrue(Files.exists(current));
        assertFalse(new String(Files.readAllBytes(current), StandardCharsets.ISO_8859_1).contains("old-plain"));
        // A second read goes through the migrated current file, so the plain password must have
        // survived migration under the key store.
        assertEquals("old-plain", password((ConnectionNode) new VersionedConnectionStore(false).readConnections().get(0)));
    }

    @Test
    void recentConnectionsComeMostRecentlyUsedFirstAndALegacyCountIsTakenOnce() throws Exception {
        MongoConnection folder = connection("Folder", "x");
        folder.setGroup(true);
        MongoConnection a = connection("A", "x");
        MongoConnection b = connection("B", "x");
        MongoConnection c = connection("C", "x");
        ConnectionManager.getInstance().getTree().getStorage().saveConnections(List.of(folder, a, b, c));
        // Timestamps are set after saving; A has none, so it is expected last, and the folder is
        // not expected at all.
        b.setLastAccessed(Instant.parse("2024-02-01T00:00:00Z"));
        c.setLastAccessed(Instant.parse("2024-03-01T00:00:00Z"));
        Path legacyRecent = LicenseFiles.resolve("recent.connections");
        // Three legacy entries: afterwards the stored count must be 3 and the file gone, so the
        // count is not added again later.
        Files.write(legacyRecent, List.of("one", "two", "three"));

        List<MongoConnection> recent = ConnectionManager.getInstance().getRecentConnections();

        assertEquals(List.of("C", "B", "A"), recent.stream().map(MongoConnection::getName).toList());
        assertEquals(3, LicenseStore.getInstance().getStoredCount());
        assertFalse(Files.exists(legacyRecent));
    }

    @Test
    void theTreeStoresWhatHangsBelowTheLocalRootAndTheMarkerChecksTheKeyStore() throws Exception {
        ConnectionTree tree = ConnectionManager.getInstance().getTree();
        MongoConnection folder = connection("Team", "x");
        folder.setGroup(true);
        // Only the folder is hung under the local root. "Loose" has no parent set, so it is not
        // expected in the tree.
        folder.setParentUuid(ConnectionTree.getLocalUuid());
        MongoConnection inFolder = connection("Reports", "x");
        inFolder.setParentUuid(folder.getUuid());
        MongoConnection loose = connection("Loose", "x");

        tree.applyChanges(List.of(folder, inFolder, loose));

        assertEquals(List.of(inFolder), tree.listChildren(folder, true));
        assertEquals(null, tree.findByUuid(loose.getUuid()));
        tree.deleteConnections(List.of(folder, inFolder));
        assertEquals(null, tree.findByUuid(inFolder.getUuid()));

        ConnectionStore store = tree.getStorage();
        assertTrue(store.isKeyValid(PasswordConverter.getInstance()));
        // An anonymous subclass with a freshly generated AES key, so its key differs from the
        // shared converter's.
        PasswordConverter other = new PasswordConverter(KeyGenerator.getInstance("AES").generateKey()) {
        };
        assertFalse(store.isKeyValid(other));
    }
}
