package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.mongodb.ConnectionString;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.UiDriver;
import t3.utils.connman.ClientConnection;
import t3.utils.connman.net.ClientSettingsFactory;
import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.connman.store.VersionedConnectionStore;
import t3.utils.security.password.SecurePassword;

class ConnectionManagerTest {

    @TempDir
    static Path home;
    static MongoServer server;

    @BeforeAll
    static void start() {
        System.setProperty("eldanex.home", home.toString());
        server = MongoStandIn.start(0);
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    private static MongoConnection connection(String name, int port) {
        MongoConnection c = (MongoConnection) ConnectionManager.getInstance().createConnection();
        c.setName(name);
        c.getSettings().getServers().add(new ServerEntry("127.0.0.1", port));
        return c;
    }

    @Test
    void connectingFromTheManagerAsksForAPasswordThatIsNotStored() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            new AppWindow(shell);
            MongoConnection secured = connection("Secured", server.getLocalAddress().getPort());
            secured.setParentUuid(ConnectionTree.getLocalUuid());
            secured.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.SHA256);
            secured.getAuthentication().setUsername("ada");
            ConnectionManager.getInstance().insertConnections(-1, secured);
            boolean[] asked = new boolean[1];
            UiDriver.reset();
            UiDriver.onShell("Credentials", dialog -> {
                asked[0] = true;
                UiDriver.press(dialog, "Cancel");
            });
            // cancelled: nothing is connected
            assertNull(ConnectionManager.getInstance().connectAsync(secured.getUuid(), shell, ConnectOptions.CONNECT).get(10, TimeUnit.SECONDS));
            assertTrue(asked[0]);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void aConnectionAddedToAFolderIsStoredAndFolderNamesClashCaseInsensitively() {
        ConnectionManager manager = ConnectionManager.getInstance();
        ConnectionNode folder = manager.addConnection("Team", ConnectionTree.getLocalUuid());
        MongoConnection orders = connection("Orders", 27017);
        orders.setParentUuid(folder.getUuid());
        manager.insertConnections(-1, orders);

        List<ConnectionNode> read = new VersionedConnectionStore(false).readConnections();
        assertTrue(read.stream().anyMatch(n -> n.getUuid().equals(orders.getUuid()) && folder.getUuid().equals(n.getParentUuid())));
        assertTrue(manager.isFolderNameTaken(ConnectionTree.getLocalUuid(), " team ", manager.getAllNodes()));
        assertFalse(manager.isFolderNameTaken(folder.getUuid(), "Team", manager.getAllNodes()));
    }

    @Test
    void uriLinesAreReadBackWithTheirFolderPathAndThePasswordLeavesTheUri() {
        ConnectionManager manager = ConnectionManager.getInstance();
        List<Pair<ConnectionNode, FolderPath>> found = manager.parseTokens(
                "mongodb://ada:s3cret@db1:27018,db2/admin?replicaSet=rs0&readPreference=secondary&readPreferenceTags=dc:eu # Prod/EU/Orders\nnot a uri\nmongodb://localhost\n");

        assertEquals(2, found.size());
        MongoConnection first = (MongoConnection) found.get(0).getKey();
        assertEquals("Orders", first.getName());
        assertEquals(List.of("Prod", "EU"), found.get(0).getValue().getPath());
        assertEquals("[db1:27018, db2:27017]", first.getSettings().getServers().toString());
        assertEquals("s3cret", first.password().applyPassword(String::new));
        assertFalse(first.toUri(false).contains("s3cret"));
        assertTrue(first.toUri(false).endsWith("readPreference=secondary&readPreferenceTags=dc:eu"), first.toUri(false));
        assertTrue(found.get(1).getValue().getPath().isEmpty());
    }

    @Test
    void theUriOfAConnectionEnteredAsAUriHoldsTheLoginThatConnectingUses() throws Exception {
        MongoConnection cluster = connection("Cluster", 27017);
        cluster.getSettings().getServers().clear();
        cluster.getSettings().setUri("mongodb://db1:27018,db2/shop?retryWrites=true&authSource=old");
        cluster.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.SHA1);
        cluster.getAuthentication().setUsername("ada");
        cluster.getAuthentication().setPassword(SecurePassword.of("s3cret".toCharArray()));
        cluster.getAuthentication().setAuthSource("users");

        ConnectionString exported = new ConnectionString(cluster.toUri(true));
        assertEquals(ClientSettingsFactory.create(cluster).getCredential(), exported.getCredential());
        assertEquals(List.of("db1:27018", "db2"), exported.getHosts());
        assertEquals("shop", exported.getDatabase());
        assertEquals("mongodb://ada@db1:27018,db2/shop?authSource=users&authMechanism=SCRAM-SHA-1&retryWrites=true", cluster.toUri(false));

        // a login typed into the string moves into the authentication settings
        MongoConnection typed = MongoConnection.fromUri("mongodb://bob:pw@db1,db2/shop");
        assertEquals(ClientSettingsFactory.create(typed).getCredential(), new ConnectionString(typed.toUri(true)).getCredential());

        // from server entries: LDAP logs in at $external, and a certificate needs no user
        MongoConnection external = connection("External", 27017);
        external.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.LDAP);
        external.getAuthentication().setUsername("ada");
        external.getAuthentication().setPassword(SecurePassword.of("s3cret".toCharArray()));
        assertEquals(ClientSettingsFactory.create(external).getCredential(), new ConnectionString(external.toUri(true)).getCredential());
        external.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.X509);
        external.getAuthentication().setUsername(null);
        assertEquals(ClientSettingsFactory.create(external).getCredential(), new ConnectionString(external.toUri(true)).getCredential());
    }

    @Test
    void connectingOpensTheServerOrReportsTheFailure() throws Exception {
        MongoServer other = MongoStandIn.start(0);
        int port = other.getLocalAddress().getPort();
        new Connection(connection("seed", port)).getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
        List<Throwable> failures = new ArrayList<>();
        ConnectCallback callback = new ConnectCallback() {
            public void connecting(ConnectionNode node) {}
            public void connected(ConnectionNode node) {}
            public void failed(ConnectionNode node, Throwable error) { failures.add(error); }
        };

        ClientConnection client = (ClientConnection) ConnectionManager.getInstance()
                .connect(connection("Shop", port), ConnectOptions.CONNECT, callback).get(30, TimeUnit.SECONDS);
        assertTrue(client.getConnection().getDatabaseNames().contains("shop"));
        other.shutdownNow();

        MongoConnection down = connection("Down", 1);
        down.getSettings().setUri("mongodb://127.0.0.1:1/?serverSelectionTimeoutMS=300");
        assertNull(ConnectionManager.getInstance().connect(down, ConnectOptions.CONNECT, callback).get(30, TimeUnit.SECONDS));
        assertEquals(1, failures.size());
    }

    @Test
    void aFolderCycleInTheStoredListIsCutAtTheLocalRoot() {
        MongoConnection a = connection("A", 27017);
        MongoConnection b = connection("B", 27017);
        a.setGroup(true);
        b.setGroup(true);
        a.setParentUuid(b.getUuid());
        b.setParentUuid(a.getUuid());
        VersionedConnectionStore storage = new VersionedConnectionStore(false);
        storage.saveConnections(List.of(a, b));
        storage.readConnections();
        ConnectionManager manager = new ConnectionManager(storage);

        manager.refreshConnections();

        List<ConnectionNode> read = new VersionedConnectionStore(false).readConnections();
        assertTrue(read.stream().anyMatch(n -> ConnectionTree.getLocalUuid().equals(n.getParentUuid())));
    }
}
